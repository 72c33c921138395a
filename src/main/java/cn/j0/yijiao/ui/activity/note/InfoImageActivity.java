/*
 * Shows one image full screen with pinch zoom, loaded from either a local file path or a URL
 * passed in the Intent. The three static launchers write the extras that preOnCreate reads.
 * postOnCreate applies the optional white background and attaches a PhotoViewAttacher to the view.
 * It then starts an asynchronous Glide load whose callback sets the drawable and refreshes the
 * attacher, which onDestroy releases.
 */
package cn.j0.yijiao.ui.activity.note;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.ui.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示图片的Activity， 支持双指手势放大与缩小
 */
@ContentView(R.layout.activity_info_image)
public class InfoImageActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the launchers and preOnCreate; postOnCreate checks the path key
     * before the URL key.
     */
    private static final String BUNDLE_EXTRA_IMAGE_URL = "BUNDLE_EXTRA_IMAGE_URL";
    private static final String BUNDLE_EXTRA_IMAGE_PATH = "BUNDLE_EXTRA_IMAGE_PATH";
    private static final String BUNDLE_EXTRA_IS_BACKGROUND_WHITE = "BUNDLE_EXTRA_IS_BACKGROUND_WHITE";

    @ViewInject(R.id.iv_photo)
    private PhotoView mImgView;
    //支持双指缩放图片
    private PhotoViewAttacher mAttacher;

    private String mImageUrl;
    private String mImagePath;
    private boolean mBackgroudWhite;

    /**
     * 开启图片展示
     *
     * @param from     Activity
     * @param imageUrl 图片的URL
     */
    public static void launchOfUrl(Activity from, String imageUrl) {
        Intent intent = new Intent(from, InfoImageActivity.class);
        intent.putExtra(BUNDLE_EXTRA_IMAGE_URL, imageUrl);
        from.startActivity(intent);
    }

    /**
     * 开启图片展示
     *
     * @param from     Activity
     * @param filePath 图片文件路径
     */
    public static void launchOfFile(Activity from, String filePath) {
        Intent intent = new Intent(from, InfoImageActivity.class);
        intent.putExtra(BUNDLE_EXTRA_IMAGE_PATH, filePath);
        from.startActivity(intent);
    }

    /**
     * 开启图片展示, 白色背景
     *
     * @param from     Activity
     * @param imageUrl 图片的URL
     */
    public static void launchOfBackgroundWhite(Activity from, String imageUrl) {
        // Only this launcher sets the background flag; the others leave it absent, which
        // preOnCreate reads as false.
        Intent intent = new Intent(from, InfoImageActivity.class);
        intent.putExtra(BUNDLE_EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(BUNDLE_EXTRA_IS_BACKGROUND_WHITE, true);
        from.startActivity(intent);
    }

    @Override
    protected void preOnCreate() {
        // requestWindowFeature only takes effect before the content view is added, so the title
        // bar is removed and full screen set at this early stage.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mImageUrl = getIntent().getStringExtra(BUNDLE_EXTRA_IMAGE_URL);
        mImagePath = getIntent().getStringExtra(BUNDLE_EXTRA_IMAGE_PATH);
        mBackgroudWhite = getIntent().getBooleanExtra(BUNDLE_EXTRA_IS_BACKGROUND_WHITE, false);
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {

        if (mBackgroudWhite) {
            mImgView.setBackgroundColor(Color.WHITE);
        }
        // Created before either load starts so the Glide callback can call update on it.
        mAttacher = new PhotoViewAttacher(mImgView);
        // A file path wins when both extras are present; the URL is used only when the path is
        // null or empty.
        if (!TextUtils.isEmpty(mImagePath)) {
            // 异步加载图片
            Glide.with(this)
                    .load(new File(mImagePath))                               // 图片文件路径
                    .placeholder(R.drawable.icon_defualt_image)    		// 加载中显示的图片
                    .crossFade()                                    // 图片渐显
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The drawable is set by hand through a SimpleTarget, and update()
                            // makes the attacher recompute its zoom for the new image size.
                            mImgView.setImageDrawable(resource);
                            mAttacher.update();
                        }
                    });
        } else if (!TextUtils.isEmpty(mImageUrl)) {
            // 异步加载图片
            Glide.with(this)
                    .load(mImageUrl)                               // 图片URL
                    .placeholder(R.drawable.icon_defualt_image)    		// 加载中显示的图片
                    .crossFade()                                    // 图片渐显
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            mImgView.setImageDrawable(resource);
                            mAttacher.update();
                        }
                    });
        } else {
            // With neither extra present the screen stays open on an empty view, and only a toast
            // explains it.
            Toast.makeText(this, getString(R.string.picture_not_exist), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the attacher's hold on the view once the activity is torn down.
        mAttacher.cleanup();
    }
}
