/*
 * Profile editing screen for the session user: it shows the name, avatar and, for teachers only, a
 * points row that opens the point history. The nickname is saved from the toolbar menu; the avatar
 * is picked from the camera or gallery, cropped, written as a PNG to the cache directory and
 * uploaded. Avatar changes run through onActivityResult in order: capture or pick, then crop
 * (AVATAR_REQUEST_CODE), then save and upload. After a successful upload or rename the user object
 * is updated in Session and a KVO event is fired with the new value.
 */
package cn.j0.yijiao.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.UserApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.widgets.common.CircleImageView;
import cn.j0.yijiao.ui.widgets.dialog.SelectModifyDialog;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DialogUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.ImageUtil;
import cn.j0.yijiao.utils.SDCardUtil;
import cn.j0.yijiao.utils.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    /**
     * Request code for the crop step, whose result carries the cropped bitmap.
     */
    private static final int AVATAR_REQUEST_CODE = 100;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.edtNickName)
    private EditText edtNickName;

    @ViewInject(R.id.imgViewAvatar)
    private CircleImageView imgViewAvatar;

    @ViewInject(R.id.txtNickName)
    private TextView txtNickName;

    @ViewInject(R.id.llytPoints)
    private LinearLayout llytPoints;

    private User user;

    private Bitmap head;// 头像Bitmap
    /**
     * One file name is used both for the raw camera capture in cameraTmpPath and for the cropped
     * PNG in cachePath.
     */
    private final String head_file_name = "head.png";
    /**
     * Both paths are resolved when the activity object is constructed, before any lifecycle
     * callback runs.
     */
    private String cachePath = SDCardUtil.getInstance(this).path(AppConstant.DATA_CACHE_PATH);
    private String cameraTmpPath = SDCardUtil.getInstance(this).path(AppConstant.DATA_CAMERA_TMP_PATH);
    /**
     * Taken from the "points" intent extra, defaulting to 0; it is shown only for teachers.
     */
    private int myPoints;

    @Override
    protected void preOnCreate() {
        this.user = Session.getInstance().getCurrentUser();
        this.myPoints = getIntent().getIntExtra("points", 0);
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        //清空临时文件夹
        FileUtil.cleanUpDir(new File(cameraTmpPath));

        setAppSupportActionBar(toolbar, R.string.edit_info);

        txtNickName.setText(user.getUserName());
        ((TextView) findViewById(R.id.txtName)).setText(user.getUserName());
        edtNickName.setText(user.getUserName());
        // Puts the cursor at the end of the prefilled nickname.
        edtNickName.setSelection(user.getUserName().length());
        ImageLoader.getInstance().displayImage(user.getUserAvatar(), imgViewAvatar, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build());

        // Non-teachers get the points row removed from the layout (GONE), so its click handler
        // cannot be reached.
        if (!user.isTeacher()) {
            llytPoints.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.txtPoints)).setText(String.valueOf(myPoints));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        menu.getItem(0).setTitle(R.string.save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                backtoActivity();
                break;
            case R.id.action_menu:
                // The text is trimmed before validation, so a name of only spaces counts as blank.
                modifyNickname(edtNickName.getText().toString().trim());
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @OnClick({R.id.rlytAvatar, R.id.llytPoints})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.llytPoints:
                gotoActivity(PointHistoryActivity.class);
                break;
            case R.id.rlytAvatar:
                new SelectModifyDialog(SettingActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .setOnItemClickListener(new SelectModifyDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v) {
                                switch (v.getId()) {
                                    case R.id.llytCamera:
                                        // The camera writes straight to cameraTmpPath/head.png,
                                        // and onActivityResult crops that same file under
                                        // CAMERA_REQUEST_CODE.
                                        ImageUtil.getInstance(SettingActivity.this).actionImageCapture(new File(cameraTmpPath, head_file_name), AppConstant.CAMERA_REQUEST_CODE);
                                        break;
                                    case R.id.llytPhoto:
                                        ImageUtil.getInstance(SettingActivity.this).actionPick(AppConstant.IMAGE_REQUEST_CODE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        switch (requestCode) {
            case AppConstant.IMAGE_REQUEST_CODE:
                // A gallery result is cropped only if it carries a content Uri; a missing intent
                // or Uri ends the flow.
                if (imageReturnIntent != null && imageReturnIntent.getData() != null)
                    ImageUtil.getInstance(this).cropPhoto(imageReturnIntent.getData(), 150, AVATAR_REQUEST_CODE);
                break;
            case AppConstant.CAMERA_REQUEST_CODE:
                ImageUtil.getInstance(this).cropPhoto(new File(cameraTmpPath, head_file_name), 150, AVATAR_REQUEST_CODE);
                break;
            case AVATAR_REQUEST_CODE:
                // 保存头像
                if (imageReturnIntent != null && imageReturnIntent.getExtras() != null) {
                    // The cropped image comes back as a Bitmap in the "data" extra; it is written
                    // to disk first because uploadPic sends the file, not the bitmap.
                    head = imageReturnIntent.getExtras().getParcelable("data");
                    if (head != null) {
                        ImageUtil.getInstance(this).savePicToSDCard(head, Bitmap.CompressFormat.PNG, new File(cachePath, head_file_name));
                        uploadPic();
                    }
                }
                break;
        }
    }

    private void uploadPic() {
        DialogUtil.showLoadDialog(this, getString(R.string.loading_txt));
        // Sends the user's uuid and name together with cachePath/head.png, the file written just
        // before this call.
        UserApi.getInstance().modifyavatar(user.getUuid(), user.getUserName(), new File(cachePath, head_file_name),
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject jsonObject) {
                        DialogUtil.closeDialog();
                        int status = jsonObject.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            showToastText("更换头像成功！");
                            String imgUrl = jsonObject.getString("avatar_url");
                            // The server's avatar_url replaces the stored avatar both in this user
                            // object and in Session, and is broadcast so other screens can
                            // refresh.
                            user.setUserAvatar(imgUrl);
                            Session.getInstance().updateUser(user);
                            ImageLoader.getInstance().displayImage(imgUrl, imgViewAvatar);
                            BaseApplication.getInstance().getKvo().fire("modifyAvatarSuccess", imgUrl);
                        } else {
                            showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        DialogUtil.closeDialog();
                        showToastText(AppUtil.getResponseErrorMessage(throwable));
                    }
                });
    }

    private void modifyNickname(String nickname) {
        if (StringUtil.isBlank(nickname)) {
            showErrorHintTost(R.string.nickname_empty);
            return;
        }

        // An unchanged name is reported as saved without any request.
        if (nickname.equals(user.getUserName())) {
            showToastText(R.string.save_success);
            return;
        }

        Session.getInstance().getCurrentUser();
        final String newName = nickname;
        DialogUtil.showLoadDialog(this, getString(R.string.loading_txt));
        UserApi.getInstance().modifyNickName(newName, user.getUuid(), new FastJsonCallback(this) {
            @Override
            public void success(JSONObject jsonObject) {
                DialogUtil.closeDialog();
                int status = jsonObject.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // The local name, Session, both name views and the KVO event are updated only
                    // after the server confirms; on failure the old name stays everywhere except
                    // in the edit box.
                    user.setUserName(newName);
                    Session.getInstance().updateUser(user);
                    txtNickName.setText(newName);
                    ((TextView) findViewById(R.id.txtName)).setText(newName);
                    showToastText(R.string.save_success);
                    BaseApplication.getInstance().getKvo().fire("ModifyNickNameSuccess", newName);
                } else {
                    showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                }
            }

            @Override
            public void error(Throwable throwable) {
                DialogUtil.closeDialog();
                showToastText(AppUtil.getResponseErrorMessage(throwable));
            }
        });
    }

}
