/*
 * Draws a circular score gauge sized to the view minus its padding. setPercent stores the value
 * and max and requests a redraw. onDraw then draws the full grey ring, the green arc for the
 * fraction reached, and the value as text in the centre.
 */
package cn.j0.yijiao.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Score ring: a grey track with a green arc for value/max, starting at the top and going
 * clockwise, and the value in the centre.
 */
public class MagicProgressCircle extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double value;
    private int max;

    public MagicProgressCircle(Context context) {
        this(context, null);
    }

    public MagicProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(0xFFE0E0E0);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF91C477);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
        textPaint.setColor(0xFF91C477);
    }

    /**
     * A max of 0 or less draws an empty ring; a value above max draws a full one.
     */
    public void setPercent(double value, int max) {
        this.value = value;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width, so the 8 dp stroke stays inside the padded
        // box.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, trackPaint);
        // For value 75 and max 100 the fraction is 0.75, a 270-degree sweep. The -90 start angle
        // puts the start of the arc at the top.
        float percent = max > 0 ? (float) Math.min(value / max, 1) : 0;
        canvas.drawArc(oval, -90, 360 * percent, false, arcPaint);
        // Whole values drop the decimal part, so 75.0 shows as 75 while 87.5 shows as 87.5.
        String text = value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
        // Centres the text vertically. Ascent is negative, so subtracting the mean of descent and
        // ascent moves the baseline down by about half the text height.
        canvas.drawText(text, oval.centerX(),
                oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
