/*
 * Wraps Glide request chains that load a URL, a resource id or a File into an ImageView. Each
 * overload fixes the decode mode and an optional target size. Sizes given in dp are turned into
 * pixels with CommonUtil.dip2px, and overloads that take only a height use the screen width as the
 * target width. Every chain calls dontAnimate, so images appear without a transition animation.
 */
package cn.j0.yijiao.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * @ClassName: ImageLoadUtil
 * @Description: 图片加载工具类, 使用glide加载框架
 */
public class ImageLoadUtil {

    /**
     * Decodes a bitmap sized to width by height dp, then center-crops it so it fills that box
     * without distortion and trims any overflow.
     */
    public static void load(final Context context, String imgUrl, final float width, final float height, final ImageView imageview) {
        Glide.with(context).load(imgUrl).asBitmap().override(CommonUtil.dip2px(context, width), CommonUtil.dip2px(context, height)).centerCrop().dontAnimate().into(imageview);
    }

    /**
     * Target box is the full screen width by the given height in dp, with the same center crop.
     */
    public static void load(final Context context, String imgUrl, final float height, final ImageView imageview) {
        Glide.with(context).load(imgUrl).asBitmap().override(CommonUtil.getScreenWidth(context), CommonUtil.dip2px(context, height)).centerCrop().dontAnimate().into(imageview);
    }

    public static void load(final Context context, final int resourceId, final float height, final ImageView imageview) {
        Glide.with(context).load(resourceId).asBitmap().override(CommonUtil.getScreenWidth(context), CommonUtil.dip2px(context, height)).centerCrop().dontAnimate().into(imageview);
    }

    public static void load(final Context context, final int resourceId, final ImageView imageview) {
        Glide.with(context).load(resourceId).asBitmap().centerCrop().dontAnimate().into(imageview);
    }

    /**
     * Choosing this overload, whatever agif value is passed, selects GIF decoding at the given dp
     * size; unlike the bitmap overloads it applies no centerCrop.
     */
    public static void load(final Context context, String imgUrl, final float width, final float height, final ImageView imageview, final boolean agif) {
        Glide.with(context).load(imgUrl).asGif().override(CommonUtil.dip2px(context, width), CommonUtil.dip2px(context, height)).dontAnimate().into(imageview);
    }

    public static void load(final Context context, String imgUrl, final ImageView imageview) {
        Glide.with(context).load(imgUrl).asBitmap().dontAnimate().into(imageview);
    }

    /**
     * Shows resourceId while the URL loads; no size override or crop is applied.
     */
    public static void loadWithHolder(final Context context, String imgUrl, int resourceId, final ImageView imageview) {
        Glide.with(context).load(imgUrl).asBitmap().placeholder(resourceId).dontAnimate().into(imageview);
    }

    public static void load(final Context context, File file, final ImageView imageview) {
        Glide.with(context).load(file).asBitmap().dontAnimate().into(imageview);
    }

}
