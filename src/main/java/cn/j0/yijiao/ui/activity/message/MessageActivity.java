/*
 * Inbox screen that hosts MessageGetFragment and offers two menu actions. "Mark all read" is
 * passed on to the fragment. "New message" opens SelectRecipientsActivity, and the recipients come
 * back later as a KVO event that this activity observes from postOnCreate until onDestroy. That
 * event opens a dialog for a title and body, and asyncSendMessage sends the message to every
 * chosen student, then fires createNewMsgSuccess on success.
 */
package cn.j0.yijiao.ui.activity.message;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.AppEvents;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.Student;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.ui.fragment.MessageGetFragment;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.KVO;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Inbox: hosts MessageGetFragment, which casts its activity to this class. Its menu marks all
 * messages read and, for a teacher, writes a new one: recipients are picked in
 * SelectRecipientsActivity, which hands them back through "MsgSelectClassUserSuccess".
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    /**
     * Set on both branches of postOnCreate, so the mark-all-read action always has a fragment to
     * call.
     */
    private MessageGetFragment messageGetFragment;
    /**
     * Read in preOnCreate. onCreateOptionsMenu uses it to decide whether the new-message action is
     * shown.
     */
    private User user;

    /**
     * Kept in a field so the same instance can be removed in onDestroy. The cast only checks that
     * args[0] is a List; each element is checked as a Student when asyncSendMessage reads it.
     */
    private final KVO.Observer selectObserver = new KVO.Observer() {
        @Override
        @SuppressWarnings("unchecked")
        public void onEvent(String event, Object... args) {
            showSendDialog((List<Student>) args[0]);
        }
    };

    @Override
    protected void preOnCreate() {
        user = Session.getInstance().getCurrentUser();
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, R.string.main_menu_new_news);

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            messageGetFragment = new MessageGetFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.message_container, messageGetFragment).commit();
        } else {
            // After a restore, the fragment manager has already recreated the fragment, so it is
            // looked up by its container rather than created twice.
            messageGetFragment = (MessageGetFragment) getSupportFragmentManager().findFragmentById(R.id.message_container);
        }
        // Pairs with the removal in onDestroy. While registered, every MsgSelectClassUserSuccess
        // event opens a send dialog.
        BaseApplication.getInstance().getKvo().registerObserver(AppEvents.MsgSelectClassUserSuccess, selectObserver);
    }

    @Override
    protected void onDestroy() {
        // Removes the same observer instance, so events no longer reach an activity that has been
        // destroyed.
        BaseApplication.getInstance().getKvo().removeObserver(AppEvents.MsgSelectClassUserSuccess, selectObserver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message, menu);
        // Only a teacher writes messages.
        menu.findItem(R.id.action_new_message).setVisible(user.isTeacher());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_mark_all_read:
                messageGetFragment.markAllAsRead();
                return true;
            case R.id.action_new_message:
                gotoActivity(SelectRecipientsActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showSendDialog(final List<Student> students) {
        new MaterialDialog.Builder(this)
                .title(R.string.message_new)
                .customView(R.layout.dialog_send_message, true)
                .positiveText(R.string.message_send)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Both fields are read when the send button is pressed; empty text is
                        // passed on unchanged.
                        String title = ((EditText) dialog.getCustomView().findViewById(R.id.edtTitle)).getText().toString();
                        String content = ((EditText) dialog.getCustomView().findViewById(R.id.edtContent)).getText().toString();
                        asyncSendMessage(students, title, content);
                    }
                })
                .show();
    }

    private void asyncSendMessage(List<Student> students, String title, String content) {
        // Joins the recipients' uuids with commas, adding a separator only before the second and
        // later entries. For example, students with uuids a, b and c give "a,b,c", and an empty
        // list gives "".
        StringBuilder sendToUser = new StringBuilder();
        for (Student student : students) {
            if (sendToUser.length() > 0) {
                sendToUser.append(",");
            }
            sendToUser.append(student.getUuid());
        }
        showLoadingDialog();
        GroupApi.getInstance().sendMessage(content, user.getUuid(), sendToUser.toString(), title, user.getUuid(),
                new FastJsonCallback(this) {
                    @Override
                    public void success(JSONObject response) {
                        // The loading dialog is closed first on both success and error.
                        closeLoadingDialog();
                        int status = response.getInteger("status");
                        if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                            showToastText(R.string.message_send_success);
                            // Fires createNewMsgSuccess so other observers can react; this
                            // activity does not observe that event itself.
                            BaseApplication.getInstance().getKvo().fire(AppEvents.createNewMsgSuccess);
                        } else {
                            showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        closeLoadingDialog();
                        showToastText(AppUtil.getResponseErrorMessage(error));
                    }
                });
    }
}
