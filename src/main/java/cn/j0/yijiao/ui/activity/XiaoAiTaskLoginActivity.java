/*
 * Login screen that signs a user in with a typed name and password, and also acts as a ShareSDK
 * listener for platform authorization results. The login button validates both fields, shows a
 * progress dialog and calls UserApi.login. On success the parsed User goes to LoginUtil; on
 * failure a formatted message is shown. Authorization callbacks become messages for the handler
 * built in postOnCreate. handleMessage then reads the platform user's id, name and avatar URL, and
 * submitUserInformation downloads the avatar in the background. The back key calls LoginUtil.exit
 * instead of the default handling.
 */
package cn.j0.yijiao.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.UserApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.DialogUtil;
import cn.j0.yijiao.utils.ImageUtil;
import cn.j0.yijiao.utils.LoginUtil;
import cn.j0.yijiao.utils.SDCardUtil;
import cn.j0.yijiao.utils.StringUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;

@ContentView(R.layout.activity_login_xiaoai_task)
public class XiaoAiTaskLoginActivity extends BaseActivity implements Handler.Callback,
        PlatformActionListener {


    /**
     * 用户名
     */
    @ViewInject(R.id.edtUserName)
    EditText _edtUserName;

    /**
     * 密码
     */
    @ViewInject(R.id.edtPassword)
    EditText _edtPassword;


    /**
     * Message codes sent from the platform callbacks to handleMessage. MSG_AUTH_CANCEL has no case
     * there and falls to the default branch.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    /**
     * Built in postOnCreate with this activity as its callback; it delivers messages on the looper
     * of the thread that built it. The platform callbacks rely on it being set before they fire.
     */
    private Handler handler;
    /**
     * Platform last resolved in handleMessage from the name carried in an auth-complete message.
     */
    private Platform platform;

    @Override
    protected void preOnCreate() {

    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        this.handler = new Handler(this);
    }

    /**
     * 登录点击事件
     *
     * @param view view
     */
    @OnClick(R.id.btnLogin)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                login();
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {

        String uName = _edtUserName.getText().toString();
        String password = _edtPassword.getText().toString();
        // The name is checked first with isBlank, then the password with isEmpty. The first
        // failing check shows its hint and returns, so no dialog opens and no request is sent.
        if (StringUtil.isBlank(uName)) {
            showTopHintTost(R.string.login_name_blank_msg);
            return;
        } else if (StringUtil.isEmpty(password)) {
            showTopHintTost(R.string.login_password_blank_msg);
            return;
        }
        DialogUtil.showLoginDialog(this, getString(R.string.logining));
        UserApi.getInstance().login(null, uName, password, new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                DialogUtil.closeDialog();
                // A status equal to RESPONSE_STATUS_SUCCESS means the body is parsed as a User and
                // handed to LoginUtil. Any other status is shown together with the server's
                // message.
                if (response.getInteger("status") == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    LoginUtil.getInstance(XiaoAiTaskLoginActivity.this).loginSuccess(User.getUserFromJsonObject(response));
                } else {
                    showToastText(AppUtil.getFormatMessage(response.getInteger("status"), response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                DialogUtil.closeDialog();
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        });
    }


    /********************************第三方平台登录成功回调********************************/

    /**
     * 授权登录成功时触发
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only user-info results are forwarded. The platform name and result map travel in one
        // Object array, which handleMessage unpacks in that order.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = Message.obtain();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // The stack trace is printed for every action, not just user-info ones.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_ERROR: {
                showToastText(R.string.msg_auth_error);

            }
            break;
            case MSG_AUTH_COMPLETE: {
                // Unpacks the array in the order onComplete built it: the platform name first,
                // then the result map.
                Object[] objs = (Object[]) msg.obj;
                String platformName = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                platform = ShareSDK.getPlatform(platformName);
                // The user id comes from the platform's stored data, not from the result map.
                String userId = platform.getDb().getUserId();
                String userName = null;
                String headUrl = null;
                String platformStr = platform.getName();
                if ("SinaWeibo".equals(platformStr)) {
                    // String.valueOf turns a missing key into the text "null" rather than a null
                    // reference. So for SinaWeibo and QQ the name and avatar are never null; any
                    // other platform leaves both null and fails the check in
                    // submitUserInformation.
                    userName = String.valueOf(res.get("name"));
                    headUrl = String.valueOf(res.get("avatar_large"));
                } else if ("QQ".equals(platformStr)) {
                    userName = String.valueOf(res.get("nickname"));
                    headUrl = String.valueOf(res.get("figureurl_qq_2"));
                }
                submitUserInformation(userId, userName, headUrl, platformStr);
            }
            break;
            default:
                // '*' 未识别的消息
                break;
        }

        // Returning false lets Handler's own handleMessage run as well, and the base version does
        // nothing.
        return false;
    }

    /**
     * 向服务器回传用户信息
     *
     * @param userId       用户id
     * @param userName     用户名
     * @param headUrl      头像地址
     * @param platformName 平台名称
     */
    private void submitUserInformation(String userId, String userName, final String headUrl,
                                       String platformName) {
        // All four values must be non-null. Otherwise only a failure toast is shown, and no dialog
        // or download starts.
        if (userId != null && userName != null && headUrl != null && platformName != null) {
            DialogUtil.showLoginDialog(this, getString(R.string.logining));

            // Avatar target path: the same head.png file under the data cache directory for every
            // login.
            final String path =
                    SDCardUtil.getInstance(this).path(AppConstant.DATA_CACHE_PATH) + File.separator + "head.png";

            new AsyncTask<Void, Integer, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Downloads the avatar off the UI thread, then publishes 1001 so the file
                    // check runs on the UI thread in onProgressUpdate.
                    ImageUtil.getInstance(XiaoAiTaskLoginActivity.this).downloadPic(XiaoAiTaskLoginActivity.this,
                            headUrl, path);
                    publishProgress(1001);
                    return null;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    switch (values[0]) {
                        case 1001: {
                            File file = new File(path);
                            // Treats a missing or zero-length file as a failed download and
                            // reports it with a toast.
                            if (!file.exists() || file.length() <= 0) {
                                showToastText(R.string.not_file);
                            }
                        }
                        break;
                    }
                }
            }.execute();
        } else {
            showToastText(R.string.get_user_message_failed);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed: LoginUtil.getInstance(this) runs, then the static exit, and false is
        // returned without calling super. Every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoginUtil.getInstance(this);
            LoginUtil.exit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
