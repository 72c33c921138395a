/*
 * Checks runtime permissions for one activity, then either asks the system for the missing ones or
 * shows a settings dialog. permissionsCheck filters the list down to ungranted permissions and
 * returns at once when none remain. Otherwise it chooses between the system request and the dialog
 * using the requested flag and the rationale checks. The fragment variant applies the same rule to
 * a single permission and shares the same flag. The dialog lives in a field so only one shows at a
 * time and dismissMissingPerssionDialog can close it.
 */
package cn.j0.yijiao.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限。The system is asked once per helper; when the user has already refused (or the
 * system would show a rationale), the missing-permission dialog shows the message set with
 * setMessage and offers the app's settings page instead. The caller's onRequestPermissionsResult
 * receives the request code.
 */
public class PermissionHelper {
    private final Activity activity;
    private String message;
    /**
     * Set before the first system request from either path and never reset. Later checks on this
     * helper therefore go to the dialog while anything is still missing.
     */
    private boolean requested;
    private MaterialDialog missingPermissionDialog;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermission(String permission) {
        // Asks about this process's own pid and uid, which gives the app's current grant state.
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * true when every permission is granted.
     */
    public boolean checkPermissions(String... permissions) {
        // An empty list has nothing missing, so it returns true.
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Read when the dialog is built, so it must be set before a check that may show it. A dialog
     * already showing keeps its old text.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void permissionCheck(String permission, int requestCode) {
        permissionsCheck(new String[]{permission}, requestCode);
    }

    public void permissionsCheck(String permission, int requestCode) {
        permissionsCheck(new String[]{permission}, requestCode);
    }

    public void permissionsCheck(String[] permissions, int requestCode) {
        String[] missing = getMissing(permissions);
        if (missing.length == 0) {
            return;
        }
        boolean rationale = false;
        for (String permission : missing) {
            // True when any missing permission would show a rationale. For example, with camera
            // and storage missing and only camera refused before, the dialog is chosen over the
            // system prompt.
            rationale |= activity.shouldShowRequestPermissionRationale(permission);
        }
        if (requested || rationale) {
            showMissingPermissionDialog();
        } else {
            // Set before the request, so a second check made before the result arrives shows the
            // dialog instead of asking again.
            requested = true;
            // Only the missing permissions are requested, in their input order.
            activity.requestPermissions(missing, requestCode);
        }
    }

    public void fragmentPermissionsCheck(Fragment fragment, String permission, int requestCode) {
        if (checkPermission(permission)) {
            return;
        }
        if (requested || fragment.shouldShowRequestPermissionRationale(permission)) {
            showMissingPermissionDialog();
        } else {
            requested = true;
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /**
     * 打开本应用的系统设置页
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public void dismissMissingPerssionDialog() {
        // The field is not cleared, but a dismissed dialog reports not showing, so the next
        // showMissingPermissionDialog builds a fresh one.
        if (missingPermissionDialog != null && missingPermissionDialog.isShowing()) {
            missingPermissionDialog.dismiss();
        }
    }

    private String[] getMissing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    private void showMissingPermissionDialog() {
        // Returns while a dialog is up, so repeated checks don't stack dialogs.
        if (missingPermissionDialog != null && missingPermissionDialog.isShowing()) {
            return;
        }
        missingPermissionDialog = new MaterialDialog.Builder(activity)
                .title("提示")
                .content(message)
                .positiveText("设置")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button has a callback; the negative button has none of
                        // its own.
                        startAppSettings();
                    }
                })
                .show();
    }
}
