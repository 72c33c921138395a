// Stand-in for MPAndroidChart (not served): the axis labels and data sets of a radar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData {

    private final List<String> mXVals;
    private final List<IRadarDataSet> mDataSets;
    private float mValueTextSize = 10f;
    private boolean mDrawValues = true;

    public RadarData(List<String> xVals, List<IRadarDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<IRadarDataSet> getDataSets() {
        return mDataSets;
    }

    /**
     * In dp.
     */
    public void setValueTextSize(float size) {
        // Only stored here, whereas the library's RadarData passes the size on to each of its data
        // sets.
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
