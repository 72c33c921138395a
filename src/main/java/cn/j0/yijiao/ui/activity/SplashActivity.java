/*
 * Launch screen that chooses its splash image by build flavor, secures storage and phone-state
 * permissions, optionally asks the user to enable notifications, creates the app's data
 * directories, and then moves on after a short delay. Each onResume re-checks permissions and
 * either asks for the missing ones or, once both are held, continues. Continuing means
 * initDataPath followed by startExperience, which routes to the flavor's login screen when there
 * is no session user, or to HomeActivity otherwise. Because both onResume and the permission
 * result can reach startExperience, gotoNextView posts the navigation only once.
 */
package cn.j0.yijiao.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.BuildConfig;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.PermissionHelper;
import cn.j0.yijiao.utils.SDCardUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

/**
 * 应用启动界面
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * Build-flavor codes: the XIAOAI flavor gets APP_XIAOAI and every other flavor gets
     * APP_J0TASK; they choose the splash image and the login screen.
     */
    private final int APP_J0TASK = 0x01;
    private final int APP_XIAOAI = 0x02;
    private final int WAIT_TIME = 1000;

    private int appCode;

    @ViewInject(R.id.imgViewBg)
    private ImageView imgViewBg;

    private User user;
    private PermissionHelper permissionHelper;

    /**
     * Set when the user goes to the system settings from the notification dialog; on the next
     * onResume it lets startup continue even if notifications are still off.
     */
    private boolean goToAppSettings = false;
    /**
     * Set once the next screen is posted. A granted permission reaches both
     * onRequestPermissionsResult and the onResume that follows it.
     */
    private boolean nextViewPosted = false;

    @Override
    protected void preOnCreate() {
        if (BuildConfig.FLAVOR.equals(AppConstant.XIAOAI_FLAVOR)) {
            appCode = APP_XIAOAI;
        } else {
            appCode = APP_J0TASK;
        }

        // A null user means nobody is signed in, which sends startExperience to a login screen.
        user = Session.getInstance().getCurrentUser();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        permissionHelper = new PermissionHelper(this);

        if (appCode == APP_J0TASK) {
            imgViewBg.setImageResource(R.drawable.ic_j0task_splash);
        } else if (appCode == APP_XIAOAI) {
            imgViewBg.setImageResource(R.drawable.ic_xiaoai_splash_11);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean hasStoragePermission = permissionHelper.checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPhoneStatePermission = permissionHelper.checkPermissions(Manifest.permission.READ_PHONE_STATE);
        // Each missing combination gets its own explanation message before the request; all use
        // request code 0, which onRequestPermissionsResult handles.
        if (!hasStoragePermission && !hasPhoneStatePermission) {
            permissionHelper.setMessage("“解铃”需要“读取存储空间及读取手机状态”权限才能正常运行。\n请点击\"设置\"-\"权限\"-打开所需权限。\n最后点击“后退”按钮，即可返回程序。");
            permissionHelper.permissionsCheck(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
        } else if (!hasStoragePermission) {
            permissionHelper.setMessage("“解铃”需要“读取存储空间”权限才能正常运行。\n请点击\"设置\"-\"权限\"-打开所需权限。\n最后点击“后退”按钮，即可返回程序。");
            permissionHelper.permissionCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
        } else if (!hasPhoneStatePermission) {
            permissionHelper.setMessage("“解铃”需要“读取手机状态”权限才能正常运行。\n请点击\"设置\"-\"权限\"-打开所需权限。\n最后点击“后退”按钮，即可返回程序。");
            permissionHelper.permissionCheck(Manifest.permission.READ_PHONE_STATE, 0);
        } else {
            // With both permissions held, startup goes on only if notifications are enabled or the
            // user already went to settings; otherwise the notification dialog is shown.
            if (permissionHelper.isNotificationEnabled() || goToAppSettings) {
                initDataPath();
                startExperience();
            } else showDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                // Only the first result is checked, so when two permissions were requested,
                // granting the first is enough to go on here; the next onResume still re-checks
                // both.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initDataPath();
                    startExperience();
                }

                break;
        }
    }

    public void startExperience() {
        if (user == null) {
            if (appCode == APP_J0TASK) {
                gotoNextView(LoginActivity.class);
            } else if (appCode == APP_XIAOAI) {
                gotoNextView(XiaoAiTaskLoginActivity.class);
            }
        } else {
            BaseApplication.getInstance().setCurrentUserNickName(user.getUserName());
            gotoNextView(HomeActivity.class);
            // Removes the missing-permission dialog once a signed-in user is sent on, since
            // onResume may have shown it.
            permissionHelper.dismissMissingPerssionDialog();
        }
    }

    private void initDataPath() {
        String dataRootPath = "/J0/Task/";
        // Each entry is relative to the storage root from SDCardUtil; mkdirs also creates parents,
        // so the order of the list does not matter, and directories that already exist are
        // skipped.
        String[] mRequiredPaths = new String[]{
                dataRootPath,
                dataRootPath + "Cache/",
                dataRootPath + "Tmp/",
                dataRootPath + "Camera/",
                dataRootPath + "Attachment/",
                dataRootPath + "Attachment/Cover/",
                dataRootPath + "Attachment/Video/",
                dataRootPath + "Attachment/Record/",
                dataRootPath + "Attachment/CommentImageCover/",
                dataRootPath + "Attachment/CommentImage/",
                dataRootPath + "ScanSnap/"
        };

        String path = SDCardUtil.getInstance(this).path();
        File file;
        for (String rp : mRequiredPaths) {
            file = new File(path + rp);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Navigation waits WAIT_TIME (1000 ms) so the splash stays visible. finish() runs first so
     * Back does not return to the splash. Only the first call posts it.
     */
    private void gotoNextView(final Class<? extends Activity> cls) {
        if (nextViewPosted) {
            return;
        }
        nextViewPosted = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                gotoActivity(cls, R.anim.fadein, R.anim.fadeout);
            }
        }, WAIT_TIME);
    }

    private void showDialog() {
        new MaterialDialog.Builder(this)
                .title("开启通知权限才能第一时间收到老师发布的作业哦，现在去开开启？")
                .negativeText(getResources().getString(R.string.cancel))
                .positiveText("去开启")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog cannot be cancelled, so startup goes on only through these
                        // two buttons: "go to settings" marks goToAppSettings for the next
                        // onResume, and cancel continues at once.
                        permissionHelper.startAppSettings();
                        goToAppSettings = true;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        initDataPath();
                        startExperience();
                    }
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
