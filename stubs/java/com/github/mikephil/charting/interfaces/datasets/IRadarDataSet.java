// Stand-in for MPAndroidChart (not served): what a radar chart draws of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IRadarDataSet {

    List<Entry> getYVals();

    String getLabel();

    int getColor();

    int getFillColor();

    boolean isDrawFilledEnabled();

    float getLineWidth();
}
