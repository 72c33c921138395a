package cn.j0.yijiao.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;

/**
 * 登录界面 (j0yijiao 版): 与 XiaoAiTaskLoginActivity 同样的用户名、密码登录与双击返回退出。
 */
@ContentView(R.layout.activity_login_xiaoai_task)
public class LoginActivity extends XiaoAiTaskLoginActivity {

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        // BaseActivity injects only the fields the concrete class declares.
        _edtUserName = (EditText) findViewById(R.id.edtUserName);
        _edtPassword = (EditText) findViewById(R.id.edtPassword);
        super.postOnCreate(savedInstanceState);
    }
}
