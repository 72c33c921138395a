// Stand-in for MPAndroidChart's RadarChart (not served): draws the web (one spoke an x label, one
// ring a y label), each data set as a polygon (filled if asked), the labels, the legend, the
// description and, for the axis last touched, the marker view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * This stub is a plain View. The library's RadarChart extends its chart base classes, where
 * dragging can also rotate the web; here a touch only picks a spoke.
 */
public class RadarChart extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis();
    private final Legend mLegend = new Legend();
    private String mDescription = "";
    private float mWebLineWidth = 2.5f;
    private float mWebLineWidthInner = 1.5f;
    private int mWebAlpha = 150;
    private int mWebColor = Color.GRAY;
    private int mWebColorInner = Color.GRAY;
    private MarkerView mMarkerView;
    private RadarData mData;
    private Entry mHighlighted;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mWebLineWidthInner = width;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(RadarData data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    /**
     * A touch highlights the first data set's value on the nearest spoke and shows the marker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mMarkerView == null || mData.getXVals().isEmpty() || mData.getDataSets().isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int count = mData.getXVals().size();
            double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f) + Math.PI / 2;
            int index = (int) Math.round((angle < 0 ? angle + 2 * Math.PI : angle) * count / (2 * Math.PI)) % count;
            for (Entry e : mData.getDataSets().get(0).getYVals()) {
                if (e.getXIndex() == index) {
                    mHighlighted = e;
                    // The marker gets an empty Highlight here. The library passes a Highlight
                    // naming the touched entry's x index and data set.
                    mMarkerView.refreshContent(e, new Highlight());
                    invalidate();
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getXVals().isEmpty()) {
            // With no data, this stub draws nothing at all. The library's Chart draws its no-data
            // text instead.
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) * 0.35f;
        float min = mYAxis.getAxisMinValue();
        float max = min;
        for (IRadarDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        if (max == min) {
            max = min + 1;
        }
        float scale = radius / (max - min);
        int count = mData.getXVals().size();
        int rings = mYAxis.getLabelCount();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mWebColor);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(mWebLineWidth * dp);
        for (int i = 0; i < count; i++) {
            float[] p = point(i, radius);
            canvas.drawLine(getWidth() / 2f, getHeight() / 2f, p[0], p[1], mPaint);
        }
        mPaint.setColor(mWebColorInner);
        mPaint.setAlpha(mWebAlpha);
        mPaint.setStrokeWidth(mWebLineWidthInner * dp);
        for (int k = 1; k <= rings; k++) {
            Path ring = new Path();
            for (int i = 0; i < count; i++) {
                float[] p = point(i, radius * k / rings);
                if (i == 0) {
                    ring.moveTo(p[0], p[1]);
                } else {
                    ring.lineTo(p[0], p[1]);
                }
            }
            ring.close();
            canvas.drawPath(ring, mPaint);
        }

        for (IRadarDataSet set : mData.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getYVals()) {
                float[] p = point(e.getXIndex(), (e.getVal() - min) * scale);
                if (path.isEmpty()) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            if (set.isDrawFilledEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(path, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(path, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(mXAxis.getTextSize() * dp);
        for (int i = 0; i < count; i++) {
            float[] p = point(i, radius + mPaint.getTextSize() * 1.2f);
            canvas.drawText(mData.getXVals().get(i), p[0], p[1] + mPaint.getTextSize() / 3, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(mYAxis.getTextColor());
        mPaint.setTextSize(mYAxis.getTextSize() * dp);
        for (int k = 1; k <= rings; k++) {
            float[] p = point(0, radius * k / rings);
            canvas.drawText(Utils.formatNumber(min + (max - min) * k / rings, 1, false), p[0] + 2 * dp, p[1], mPaint);
        }
        if (mData.isDrawValuesEnabled()) {
            mPaint.setTextSize(mData.getValueTextSize() * dp);
            for (IRadarDataSet set : mData.getDataSets()) {
                mPaint.setColor(set.getColor());
                for (Entry e : set.getYVals()) {
                    float[] p = point(e.getXIndex(), (e.getVal() - min) * scale);
                    canvas.drawText(Utils.formatNumber(e.getVal(), 1, false), p[0], p[1] - 2 * dp, mPaint);
                }
            }
        }

        mPaint.setTextSize(mLegend.getTextSize() * dp);
        float size = mPaint.getTextSize();
        float y = size;
        for (IRadarDataSet set : mData.getDataSets()) {
            float x = getWidth() - mPaint.measureText(set.getLabel()) - mLegend.getXEntrySpace() * dp - size;
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y - size, x + size, y, mPaint);
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x + size + mLegend.getXEntrySpace() * dp, y - size / 6, mPaint);
            y += size + mLegend.getYEntrySpace() * dp;
        }
        if (!mDescription.isEmpty()) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(9 * dp);
            canvas.drawText(mDescription, getWidth() - mPaint.measureText(mDescription), getHeight() - 4 * dp, mPaint);
        }

        if (mHighlighted != null && mMarkerView != null) {
            float[] p = point(mHighlighted.getXIndex(), (mHighlighted.getVal() - min) * scale);
            mMarkerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
            canvas.save();
            canvas.translate(p[0] + mMarkerView.getXOffset(p[0]), p[1] + mMarkerView.getYOffset(p[1]));
            mMarkerView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The point at distance r from the centre on spoke index; spoke 0 points up, the rest follow
     * clockwise.
     */
    private float[] point(int index, float r) {
        double angle = 2 * Math.PI * index / mData.getXVals().size() - Math.PI / 2;
        return new float[]{getWidth() / 2f + (float) (r * Math.cos(angle)), getHeight() / 2f + (float) (r * Math.sin(angle))};
    }
}
