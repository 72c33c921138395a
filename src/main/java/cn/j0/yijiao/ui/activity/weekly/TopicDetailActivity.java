package cn.j0.yijiao.ui.activity.weekly;

import android.os.Bundle;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * Content of the weekly topic passed in the "topic" extra (Topic).
 */
public class TopicDetailActivity extends BaseActivity {

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
    }
}
