// Stand-in for MPAndroidChart (not served): the value axis of a radar chart (centre to rim).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    private int mLabelCount = 5;
    private float mAxisMinValue;

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public float getAxisMinValue() {
        return mAxisMinValue;
    }
}
