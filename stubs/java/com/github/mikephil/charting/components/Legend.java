// Stand-in for MPAndroidChart (not served): the legend, one colour square and label a data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private float mXEntrySpace = 6f;
    private float mYEntrySpace;

    /**
     * The legend is drawn at the top right of the chart.
     */
    public void setPosition(LegendPosition position) {
    }

    /**
     * Space between a colour square and its label, in dp.
     */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    /**
     * Space between entries, in dp.
     */
    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }
}
