/*
 * Reports whether external storage is mounted read-write, and can keep that state refreshed
 * through a broadcast receiver. A single lazily created instance holds a Context, used only to
 * register and unregister the receiver. isAvailable reads the state again on each call, so its
 * answer is current whether or not watching is on. startWatchingExternalStorage and
 * stopWatchingExternalStorage must be called as a pair on the same instance.
 */
package cn.j0.yijiao.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

/**
 * @ClassName: SDCardUtil
 * @Description: SDCard挂载状态监控工具
 */

public class SDCardUtil {

    private static SDCardUtil instance;
    private Context context;

    private SDCardUtil() {

    }

    public static SDCardUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SDCardUtil.class) {
                if (instance == null) {
                    instance = new SDCardUtil();
                }
            }
            // The context is stored only when the instance is first created; later calls return
            // that instance and ignore their argument.
            instance.context = context;
        }
        return instance;
    }

    /**
     * 返回cardRoot的路径
     */
    public String path() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 返回文件path对应的绝对路径
     */
    public String path(String path) {
        // The argument is appended with no separator, so it needs a leading slash to name a child:
        // "/app" gives the root path followed by "/app".
        return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
    }

    private boolean mExternalStorageAvailable = false;
    private boolean mExternalStorageWritable = false;
    private BroadcastReceiver mExternalStorageReceiver;

    /**
     * 查询SDCard是否可读写
     */
    public boolean isAvailable() {
        updateExternalStorageState();
        return mExternalStorageAvailable && mExternalStorageWritable;
    }

    /**
     * 更新sdcard的availabe状态
     */
    private void updateExternalStorageState() {
        // MEDIA_MOUNTED sets both flags; MEDIA_MOUNTED_READ_ONLY sets available but not writable;
        // every other state clears both.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWritable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWritable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWritable = false;
        }
    }

    /**
     * 开启sdcard状态改变监听
     */
    public void startWatchingExternalStorage() {
        // Each call creates a new receiver and overwrites the field, so stop unregisters only the
        // latest one. Only mount and removal broadcasts are heard, and the state is read once
        // right away so the flags are current before any broadcast.
        mExternalStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateExternalStorageState();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        context.registerReceiver(mExternalStorageReceiver, filter);
        updateExternalStorageState();
    }

    /**
     * 停止sd卡状态改变监听
     */
    public void stopWatchingExternalStorage() {
        // Needs a registered receiver from startWatchingExternalStorage; Android throws
        // IllegalArgumentException when asked to unregister one that is not registered.
        context.unregisterReceiver(mExternalStorageReceiver);
    }
}
