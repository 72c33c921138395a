/*
 * Static helpers for screen size, dp to pixel conversion, network state and hiding the soft
 * keyboard, each working from the Context passed in.
 */
package cn.j0.yijiao.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtil {

    public static int getScreenWidth(Context context) {
        return AppUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 10 dp at density 1.5 gives 15.5, so 15; 3 dp gives
        // 4.5 + 0.5, so 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 是否联网
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view has to be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
