// Stand-in for MPAndroidChart (not served): text size (dp) and colour shared by axes and legend.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {

    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
