/*
 * Keeps at most one progress dialog in a static field. showLoadDialog first runs closeDialog,
 * which dismisses any showing dialog and nulls the field, then builds and shows an indeterminate
 * one. A later closeDialog with nothing open does nothing.
 */
package cn.j0.yijiao.utils;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 等待对话框：同一时间只有一个，新的替换旧的。
 */
public class DialogUtil {
    private static MaterialDialog dialog;

    public static void showLoadDialog(Activity activity, String text) {
        closeDialog();
        dialog = new MaterialDialog.Builder(activity)
                .content(text)
                .progress(true, 0)
                .show();
    }

    /**
     * The login wait: same as showLoadDialog.
     */
    public static void showLoginDialog(Activity activity, String text) {
        showLoadDialog(activity, text);
    }

    public static void closeDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
