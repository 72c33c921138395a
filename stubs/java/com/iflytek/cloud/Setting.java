// Stand-in for the iFlytek speech SDK (not served): the SDK's log switch.
package com.iflytek.cloud;

public class Setting {

    static boolean sShowLog;

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }
}
