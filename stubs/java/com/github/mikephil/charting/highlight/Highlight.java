// Stand-in for MPAndroidChart (not served): which value is highlighted.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
