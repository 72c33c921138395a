package cn.j0.yijiao.ui.activity.task;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * 错题本首页，无 extras。So far only the screen; loading reasons and tags into NoteDataManager and
 * the links to the note lists come later.
 */
public class TaskWrongActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
