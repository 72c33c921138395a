package cn.j0.yijiao.utils;

import android.content.Context;

/**
 * Facts about the installed app.
 */
public class DeviceInfo {

    /**
     * The versionName of this package.
     */
    public static String getVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }
}
