/*
 * Static wrappers over android.util.Log that write debug and error messages under one shared tag.
 */
package cn.j0.yijiao.utils;

import android.util.Log;

/**
 * 日志，统一使用 tag "yijiao"。The format methods use String.format.
 */
public class AppLog {
    private static final String TAG = "yijiao";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * String.format runs even when debug logging is off, and a bad format throws
     * IllegalFormatException.
     */
    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    /**
     * The Throwable comes before the varargs, so it is logged as the exception and not taken as a
     * format argument.
     */
    public static void e(String format, Throwable tr, Object... args) {
        Log.e(TAG, String.format(format, args), tr);
    }
}
