/*
 * Thin UI helpers: dip2px forwards unchanged to CommonUtil.dip2px, and the message helper shows a
 * short Toast on the given activity.
 */
package cn.j0.yijiao.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class UIUtil {

    public static int dip2px(Context context, int dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }

    public static void showShortMsgForActivity(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
