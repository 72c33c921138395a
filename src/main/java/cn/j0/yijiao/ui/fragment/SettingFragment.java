/*
 * Settings screen where one entry clears the image loader's memory and disk caches plus the
 * downloaded task folder, and another opens UnusedClassActivity.
 */
package cn.j0.yijiao.ui.fragment;

import android.view.View;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.ui.BaseFragment;
import cn.j0.yijiao.ui.activity.group.UnusedClassActivity;
import cn.j0.yijiao.utils.FileUtil;
import cn.j0.yijiao.utils.SDCardUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

@ContentView(R.layout.fragment_setting)
public class SettingFragment extends BaseFragment {

    public static final String TAG = "SettingFragment";

    @Override
    protected void initViewOnce(View view) {
    }

    @Override
    protected void initViewAlways(View view) {
    }

    @OnClick({R.id.txtClear, R.id.txtCloseClass, R.id.txtModifyPassword, R.id.txtBug})
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Both image caches are cleared first. The success toast appears only when cleanUpDir
            // reports true for the task directory under the SD card path.
            case R.id.txtClear:
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                if (FileUtil.cleanUpDir(new File(SDCardUtil.getInstance(getActivity()).path("/J0/Task/")))) {
                    showToastText(R.string.clear_success);
                }
                break;
            case R.id.txtCloseClass:
                gotoActivity(UnusedClassActivity.class);
                break;
        }
    }


}
