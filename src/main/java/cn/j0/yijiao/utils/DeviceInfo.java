package cn.j0.yijiao.utils;

import android.content.Context;

/**
 * Facts about the installed app.
 */
public class DeviceInfo {

    /**
     * The versionName of this package, or null when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
