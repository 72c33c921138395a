package cn.j0.yijiao.utils.showpicture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import cn.j0.yijiao.ui.BaseActivity;

/**
 * 多图查看，extra "paths"（图片地址）从 "position" 开始。So far only the screen and its extras;
 * the pager comes later.
 */
public class BigPhotoActivity extends BaseActivity {

    private ArrayList<String> paths;
    private boolean isUrl;
    private int position;

    public static void showBigPhotoActivity(Activity from, ArrayList<String> paths, boolean isUrl, int position) {
        Intent intent = new Intent(from, BigPhotoActivity.class);
        intent.putStringArrayListExtra("paths", paths);
        intent.putExtra("isUrl", isUrl);
        intent.putExtra("position", position);
        from.startActivity(intent);
    }

    @Override
    protected void preOnCreate() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        paths = (ArrayList<String>) getIntent().getSerializableExtra("paths");
        isUrl = getIntent().getBooleanExtra("isUrl", false);
        position = getIntent().getIntExtra("position", 0);
    }
}
