// Stand-in for the iFlytek speech SDK (not served): SDK start-up. There is no cloud service to
// log in to here, so nothing needs setting up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static void createUtility(Context context, String params) {
    }
}
