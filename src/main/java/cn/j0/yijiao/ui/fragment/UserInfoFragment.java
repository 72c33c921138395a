/*
 * Shows the signed-in user's profile and settings page. onCreate reads the user from the session
 * and registers for two KVO events, which onDestroy removes again; onCreateView and onViewCreated
 * fill the bound views and the action bar. Clicks open other screens, clear caches or log out.
 * Changing the avatar runs through checkPermission, the photo dialog, CropUtils, onActivityResult,
 * cropHandler and uploadPic, which posts the new avatar URL as an event and stores it in the
 * session.
 */
package cn.j0.yijiao.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.api.UserApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.dao.bean.m.Schedule;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.ui.activity.HomeActivity;
import cn.j0.yijiao.ui.activity.PointHistoryActivity;
import cn.j0.yijiao.ui.activity.group.UnusedClassActivity;
import cn.j0.yijiao.ui.widgets.common.CircleImageView;
import cn.j0.yijiao.utils.AlarmUtil;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.CropUtils;
import cn.j0.yijiao.utils.DeviceInfo;
import cn.j0.yijiao.utils.DialogUtil;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.ImageLoadUtil;
import cn.j0.yijiao.utils.KVO;
import cn.j0.yijiao.utils.LoginUtil;
import cn.j0.yijiao.utils.PermissionHelper;
import cn.j0.yijiao.utils.SDCardUtil;
import cn.j0.yijiao.utils.UriToRealPath;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UserInfoFragment extends BaseFragment implements KVO.Observer {
    private static final int AVATAR_REQUEST_CODE = 100;
    private final String HEAD_FILE_NAME = "head.png";
    /**
     * These fields are filled by the generated binder in onCreateView and set back to null in
     * onDestroyView.
     */
    @Bind(R.id.tv_current_version) TextView tvCurrentVersion;
    @Bind(R.id.img_avatar) CircleImageView mImgAvatar;
    @Bind(R.id.txt_nick_name) TextView mNickname;
    @Bind(R.id.layout_score) RelativeLayout mLayoutScore;
    @Bind(R.id.txt_my_score) TextView mScore;
    /**
     * mUser is set once in onCreate. onCreateView, nicknameClick and onEvent all dereference it,
     * so a current user must exist in the session.
     */
    private User mUser;
    private String cachePath, cameraTmpPath;
    private Bitmap head;
    private PermissionHelper permissionHelper;
    public UserInfoFragment() {
        cachePath = SDCardUtil.getInstance( getActivity()).path( "/J0/Task/Cache/");
        cameraTmpPath = SDCardUtil.getInstance(getActivity()).path( "/J0/Task/Camera/");
    }

    /**
     * The fragment is hosted in FragmentContainerActivity with no arguments; onViewCreated relies
     * on that host type.
     */
    public static void launch( Activity from) {
        FragmentContainerActivity.launch( from, UserInfoFragment.class, null);
    }

    @Override
    public void onEvent(String event, Object... args) {
        // args[0] is taken as the new nickname. Both the label and mUser are updated, so a later
        // nicknameClick passes the new name. Any other event, the avatar event included, leaves
        // the screen unchanged.
        if( "ModifyNickNameSuccess".equals( event)) {
            mNickname.setText( args[0].toString());
            mUser.setUserName( args[0].toString());
        }
    }

    @OnClick(R.id.rl_check_update) public void checkUpdateClick() { }

    /**
     * Avatar changes start with the camera permission check, not with the photo dialog itself.
     */
    @OnClick(R.id.layout_avatar) void avatarClick() {
        checkPermission();
    }

    @OnClick(R.id.layout_nickname) void nicknameClick() {
        ModifyNicknameFragment.launch( getActivity(), mUser.getUserName());
    }

    @OnClick(R.id.layout_score) void scoreClick() {
        PointHistoryActivity.launch( getActivity());
    }

    @OnClick(R.id.txt_close_classes) void closeClassesClick() {
        UnusedClassActivity.launch( getActivity());
    }

    /**
     * Both image loader caches are cleared before the app's task directory is emptied. The toast
     * appears only when cleanUpDir reports success; otherwise nothing is shown.
     */
    @OnClick(R.id.txt_clear_cache) void clearCacheClick() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        if( FileUtil.cleanUpDir( new File( SDCardUtil.getInstance( getActivity())
                .path( "/J0/Task/")))) {
            Toast.makeText( getActivity(), R.string.clear_success, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.txt_update_log) void updateLogClick() {
        ChangelogFragment.launch( getActivity());
    }

    @OnClick(R.id.txt_about_us) void aboutUsClick() {
        AboutUsFragment.launch( getActivity());
    }

    @OnClick(R.id.txt_logout) void logoutClick() {
        // Each schedule held by the application is passed to AlarmUtil.setReminder with false
        // before logout. The isEmpty test only skips an empty loop.
        if( !BaseApplication.getInstance().getScheduleList().isEmpty()) {
            for( Schedule schedule : BaseApplication.getInstance().getScheduleList()) {
                AlarmUtil.setReminder( getActivity(), schedule, false, "cn.j0.task.alarm.action");
            }
        }
        // The static home instance is finished and then cleared, so the stale reference is not
        // used again.
        if( HomeActivity.mInstance != null) {
                HomeActivity.mInstance.finish();
                HomeActivity.mInstance = null;
        }
        // getInstance is called with the current activity just before the static loginOut; its
        // return value is not kept.
        LoginUtil.getInstance( (BaseActivity) getActivity());
        LoginUtil.loginOut();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are paired with removals in onDestroy, so the observer lives exactly
        // as long as the fragment.
        BaseApplication.getInstance().getKvo().registerObserver( "ModifyNickNameSuccess", this);
        BaseApplication.getInstance().getKvo().registerObserver( "modifyAvatarSuccess", this);
        mUser = Session.getInstance().getCurrentUser();
    }

    @Override
    protected void initViewOnce(View fragmentView) {

    }

    @Override
    protected void initViewAlways(View fragmentView) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated unattached and bound at once; the avatar and nickname fields are
        // used on the next lines.
        View fragmentView = inflater.inflate(R.layout.fragment_user_info, container, false);
        ButterKnife.bind(this, fragmentView);
        ImageLoadUtil.loadWithHolder( getActivity(), mUser.getUserAvatar(),
                R.drawable.ic_launcher_j0task, mImgAvatar);
        mNickname.setText( mUser.getUserName());
        ((TextView) fragmentView.findViewById( R.id.txt_user_name))
                .setText( mUser.getLoginName());
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This cast requires the host set up by launch; any other activity type raises a
        // ClassCastException here.
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle( R.string.user_info_title);
        setHasOptionsMenu( true);
        tvCurrentVersion.setText("当前版本" + DeviceInfo.getVersionName(getContext()));
        // The score row is hidden on every view creation, so its click handler gets no taps while
        // it stays hidden.
        mLayoutScore.setVisibility( View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the five bound fields, so no view references are kept past the view's
        // lifetime.
        ButterKnife.unbind( this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().getKvo().removeObserver("ModifyNickNameSuccess", this);
        BaseApplication.getInstance().getKvo().removeObserver("modifyAvatarSuccess", this);
    }

    private void asyncGetMyPoint() {
        // Fetches the point total for the user's uuid. A success status writes the integer point
        // value into mScore; any other status shows a toast built from the status and the server
        // message.
        GroupApi.getInstance().getMyPoint( mUser.getUuid(), new FastJsonCallback( getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                int status = jsonObject.getInteger( "status");
                if( status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    mScore.setText( String.valueOf( jsonObject.getIntValue( "point")));
                } else {
                    Toast.makeText( getActivity(), AppUtil.getFormatMessage(
                            status, jsonObject.getString( "message")), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to CropUtils, which matches the request code and calls
        // back into cropHandler.
        CropUtils.handleResult( getActivity(), this, cropHandler, requestCode, resultCode, data);
    }

    private void uploadPic( Uri uri) {
        DialogUtil.showLoadDialog( getActivity(), getString( R.string.loading_txt));
        // The cropped image URI is turned into a file path so it can be uploaded as a file. The
        // file is deleted only after a successful upload.
        final File file = new File( UriToRealPath.getImageAbsolutePath( getActivity(), uri));
        // The user is read fresh from the session here, rather than from mUser, and that object is
        // the one updated and saved back on success.
        final User user = Session.getInstance().getCurrentUser();
        UserApi.getInstance().modifyavatar( user.getUuid(), user.getUserName(), file,
                new FastJsonCallback( getActivity()) {
                    @Override
                    public void success(JSONObject jsonObject) {
                        AppLog.e( jsonObject.toString());
                        // The load dialog opened above is closed first on both the success and the
                        // error path.
                        DialogUtil.closeDialog();
                        int status = jsonObject.getInteger( "status");
                        if( status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            showToastText( "更换头像成功！");
                            String imgUrl = jsonObject.getString( "avatar_url");
                            // Firing the event lets every registered observer of
                            // modifyAvatarSuccess receive the new URL. This fragment then reloads
                            // its own avatar and saves the URL to the session user.
                            BaseApplication.getInstance().getKvo().fire(
                                    "modifyAvatarSuccess", imgUrl);
                            ImageLoadUtil.load( getActivity(), imgUrl, mImgAvatar);
                            user.setUserAvatar( imgUrl);
                            Session.getInstance().updateUser( user);
                            FileUtil.deleteFileSafe(file);
                        } else {
                            Toast.makeText( getActivity(), AppUtil.getFormatMessage(
                                    status, jsonObject.getString( "message")), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        // On a transport error the dialog closes and a toast shows the message
                        // derived from the throwable; the file is left in place.
                        DialogUtil.closeDialog();
                        Toast.makeText( getActivity(), AppUtil.getResponseErrorMessage( throwable),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * CropUtils.handleResult calls this handler. A crop result is uploaded regardless of its tag,
     * and a crop error only shows a toast.
     */
    private CropUtils.CropHandler cropHandler = new CropUtils.CropHandler() {
        @Override
        public void handleCropResult( Uri uri, int tag) {
            AppLog.e( uri + "");
            uploadPic( uri);
        }

        @Override
        public void handleCropError(Intent data) {
            showToastText( R.string.load_failed);
        }
    };

    /**
     * 检测权限
     */
    private void checkPermission(){
        // The helper is created on the first avatar tap and then reused.
        // onRequestPermissionsResult relies on it existing, which holds because the request is
        // only made from here.
        if(permissionHelper == null){
            permissionHelper = new PermissionHelper( getActivity());
        }
        boolean hasCameraPermission = permissionHelper.checkPermission( Manifest.permission.CAMERA);
        if(!hasCameraPermission) {
            // The helper's message is set before the request is made.
            permissionHelper.setMessage( "\u201c\u5475\u5475\u4f5c\u4e1a\u201d\u9700\u8981\u201c\u76f8\u673a\u201d\u6743\u9650\u624d\u80fd\u6b63\u5e38\u62cd\u7167\u3002\n\u8bf7\u70b9\u51fb\"\u8bbe\u7f6e\"-\"\u6743\u9650\"-\u6253\u5f00\u6240\u9700\u6743\u9650\u3002\n\u6700\u540e\u70b9\u51fb\u201c\u540e\u9000\u201d\u6309\u94ae\uff0c\u5373\u53ef\u8fd4\u56de\u7a0b\u5e8f\u3002");
            // Request code 0 is the one handled in onRequestPermissionsResult.
            permissionHelper.fragmentPermissionsCheck( this, Manifest.permission.CAMERA, 0);
        } else {
            permissionHelper.dismissMissingPerssionDialog();
            showTakePhotoDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                       @NonNull int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults);
        switch( requestCode){
            case 0:
                // A grant opens the photo dialog. A denial, or an empty result array from an
                // interrupted request, sends the user to the app settings instead.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    permissionHelper.dismissMissingPerssionDialog();
                    showTakePhotoDialog();
                } else {
                    permissionHelper.startAppSettings();
                }
                break;
            default:
                break;
        }
    }

    private void showTakePhotoDialog(){
        new MaterialDialog.Builder( getActivity())
                .items( R.array.modify_avatar_options)
                .itemsCallback( new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
                        // Index 0 picks from the camera and 1 from the gallery, following the
                        // order of the modify_avatar_options array. Any other index does nothing.
                        if(which == 0) {
                            CropUtils.pickAvatarFromCamera(UserInfoFragment.this);
                        }else if(which == 1){
                            CropUtils.pickAvatarFromGallery(UserInfoFragment.this);
                        }

                    }
                }).show();
    }
}
