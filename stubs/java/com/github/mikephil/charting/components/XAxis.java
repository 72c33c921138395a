// Stand-in for MPAndroidChart (not served): the labels around a radar chart.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
