/*
 * Draws WAVE_COUNT rings that grow from the centre out to half the shorter side and fade as they
 * grow, over each PERIOD. start records the start time and triggers drawing. Each onDraw while
 * running schedules the next frame. stop makes the next onDraw return early, which ends that frame
 * loop.
 */
package cn.j0.yijiao.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 从中心向外扩散、逐渐变淡的圆环波纹，start() 开始，stop() 停止
 */
public class SeismicWaveView extends View {

    private static final int WAVE_COUNT = 3;
    private static final long PERIOD = 3000;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public SeismicWaveView(Context context) {
        this(context, null);
    }

    public SeismicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // The rings are a third of a period apart. At 500 ms elapsed their fractions are about
        // 0.17, 0.5 and 0.83, giving alphas 212, 127 and 42 and radii of those shares of
        // maxRadius.
        for (int i = 0; i < WAVE_COUNT; i++) {
            // 每道波相差 1/WAVE_COUNT 个周期
            float fraction = ((elapsed + i * PERIOD / WAVE_COUNT) % PERIOD) / (float) PERIOD;
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        postInvalidateOnAnimation();
    }
}
