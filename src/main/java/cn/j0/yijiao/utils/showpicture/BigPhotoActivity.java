/*
 * Full-screen swipeable image viewer. The static starter packs the path list, the isUrl flag and a
 * start index into the intent, and postOnCreate reads them back with defaults. A PagerAdapter
 * builds one PhotoView per page, and Glide loads it either from the string as a URL or from a
 * File, as the single isUrl flag for the whole list decides. A page listener keeps the "n/total"
 * label in step with swipes.
 */
package cn.j0.yijiao.utils.showpicture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.ui.BaseActivity;
import uk.co.senab.photoview.PhotoView;

/**
 * 多图查看：extra "paths"（图片地址或本地路径）左右滑动，从 "position" 开始。
 */
@ContentView(R.layout.activity_big_photo)
public class BigPhotoActivity extends BaseActivity {

    @ViewInject(R.id.vp_photos)
    private ViewPager vpPhotos;

    @ViewInject(R.id.txt_index)
    private TextView txtIndex;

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
        // ArrayList is Serializable, so getSerializableExtra returns the list stored by
        // putStringArrayListExtra. An absent extra becomes an empty list, and the pager then shows
        // no pages.
        paths = (ArrayList<String>) getIntent().getSerializableExtra("paths");
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        // Callers without the flag pass image URLs.
        isUrl = getIntent().getBooleanExtra("isUrl", true);
        position = getIntent().getIntExtra("position", 0);

        vpPhotos.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity is enough.
                return view == object;
            }

            // The parameter shadows the start-position field; it is the page being built.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                String path = paths.get(position);
                if (isUrl) {
                    Glide.with(BigPhotoActivity.this).load(path).into(photoView);
                } else {
                    Glide.with(BigPhotoActivity.this).load(new File(path)).into(photoView);
                }
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches views of pages the pager no longer keeps, so only the kept pages stay
                // in the container.
                container.removeView((View) object);
            }
        });
        vpPhotos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based, so page 2 of 5 shows "3/5".
                txtIndex.setText((position + 1) + "/" + paths.size());
            }
        });
        vpPhotos.setCurrentItem(position);
        // Set directly because moving to the page already current, such as position 0 on a fresh
        // pager, does not trigger onPageSelected.
        txtIndex.setText((position + 1) + "/" + paths.size());
    }
}
