// Stand-in for MPAndroidChart (not served): number formatting for labels.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public class Utils {

    /**
     * E.g. formatNumber(12345.6f, 0, true) is "12,346".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format(Locale.US, "%" + (separateThousands ? "," : "") + "." + digitCount + "f", number);
    }
}
