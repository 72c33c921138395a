/*
 * Lets the user change their nickname. launch puts the current name into the arguments and opens
 * the fragment in FragmentContainerActivity, and initViewOnce copies it into the edit box. The
 * Save menu item sends the trimmed text to UserApi. On a success status, the session's user is
 * updated, a "ModifyNickNameSuccess" event carrying the new name is fired through the
 * application's Kvo, and the activity finishes. Other statuses and network errors only show a
 * toast and leave the screen open for another try.
 */
package cn.j0.yijiao.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.UserApi;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.FragmentArgs;
import cn.j0.yijiao.ui.FragmentContainerActivity;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.StringUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * Edits the current user's nickname, starting from the name passed in.
 */
@ContentView(R.layout.fragment_modify_nickname)
public class ModifyNicknameFragment extends BaseFragment {
    /**
     * Argument key shared by launch and initViewOnce, so both read and write the same entry.
     */
    public static final String FRAGMENTARGS_KEY_NICKNAME = "FRAGMENTARGS_KEY_NICKNAME";

    @ViewInject(R.id.edtNickName)
    private EditText edtNickName;

    public static void launch(Activity from, String currentName) {
        FragmentArgs args = new FragmentArgs();
        args.add(FRAGMENTARGS_KEY_NICKNAME, currentName);
        FragmentContainerActivity.launch(from, ModifyNicknameFragment.class, args);
    }

    @Override
    protected void initViewOnce(View view) {
        edtNickName.setText(getArguments().getString(FRAGMENTARGS_KEY_NICKNAME));
        // Moves the cursor after the last character, so typing appends. For "Tom" the selection
        // goes to 3.
        edtNickName.setSelection(edtNickName.getText().length());
    }

    @Override
    protected void initViewAlways(View view) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FragmentContainerActivity) getActivity()).getSupportActionBar().setTitle(R.string.modify_nickname);
        // Without this call the fragment's onCreateOptionsMenu is not called and no Save item
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_one_text, menu);
        // The shared one-item menu is retitled to Save. Its item id R.id.action_menu is the one
        // onOptionsItemSelected checks.
        menu.getItem(0).setTitle(R.string.save);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            // Trimming saves "  Ann " as "Ann", and an entry of only spaces becomes empty, which
            // save rejects.
            save(edtNickName.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save(final String nickname) {
        // Blank input stops here, before the loading dialog and before any request.
        if (StringUtil.isBlank(nickname)) {
            showToastText(R.string.nickname_empty);
            return;
        }
        final User user = Session.getInstance().getCurrentUser();
        // The dialog is closed in both success and error, so each path must keep its
        // closeLoadingDialog call.
        showLoadingDialog();
        UserApi.getInstance().modifyNickName(nickname, user.getUuid(), new FastJsonCallback(getActivity()) {
            @Override
            public void success(JSONObject jsonObject) {
                closeLoadingDialog();
                int status = jsonObject.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // The local User is changed only after the server reports success, so a failed
                    // request leaves the session on the old name.
                    user.setUserName(nickname);
                    Session.getInstance().updateUser(user);
                    BaseApplication.getInstance().getKvo().fire("ModifyNickNameSuccess", nickname);
                    showToastText(R.string.save_success);
                    getActivity().finish();
                } else {
                    // The server message is formatted with its status, and the activity stays
                    // open.
                    showToastText(AppUtil.getFormatMessage(status, jsonObject.getString("message")));
                }
            }

            @Override
            public void error(Throwable throwable) {
                closeLoadingDialog();
                showToastText(AppUtil.getResponseErrorMessage(throwable));
            }
        });
    }
}
