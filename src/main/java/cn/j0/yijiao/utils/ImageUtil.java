/*
 * Launches the camera, gallery picker and crop screens with startActivityForResult, and writes
 * bitmaps or downloaded images to files. One shared instance keeps the context from the latest
 * getInstance call. Every launch that takes no fragment casts that context to Activity, so it must
 * be the activity that will receive onActivityResult with the given request code. The file writers
 * run synchronously on the calling thread and report failures only through AppLog, so callers
 * cannot tell success from failure.
 */
package cn.j0.yijiao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 拍照、选图、裁剪和保存图片。getInstance rebinds the activity, so call it with the current one.
 */
public class ImageUtil {
    private static ImageUtil instance;
    private Context context;

    private ImageUtil() {
    }

    /**
     * Lazily creates the instance under the class lock. The context is overwritten on every call,
     * so earlier holders of the instance also launch from the newest context.
     */
    public static synchronized ImageUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUtil();
        }
        instance.context = context;
        return instance;
    }

    /**
     * 拍照，照片写入 out
     */
    public void actionImageCapture(File out, int requestCode) {
        ((Activity) context).startActivityForResult(getImageCaptureIntent(out), requestCode);
    }

    /**
     * Same capture intent, but the result returns to the fragment's onActivityResult instead of
     * the activity's.
     */
    public void actionImageCapture(File out, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getImageCaptureIntent(out), requestCode);
    }

    private Intent getImageCaptureIntent(File out) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        return intent;
    }

    /**
     * 从相册选图，结果的 getData() 是图片的 Uri
     */
    public void actionPick(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪成 size x size 的正方形，结果 Bitmap 在 extra "data" 中
     */
    public void cropPhoto(Uri uri, int size, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public void cropPhoto(File file, int size, int requestCode) {
        cropPhoto(Uri.fromFile(file), size, requestCode);
    }

    /**
     * Writes the bitmap to file, replacing it; a failure is only logged.
     */
    public void savePicToSDCard(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        try {
            // Creates missing parent folders. A path with no parent makes getParentFile null, and
            // the resulting exception is caught and logged like any other.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.close();
        } catch (Exception e) {
            AppLog.e("保存图片失败", e);
        }
    }

    /**
     * Downloads url to path on the calling thread (not the main thread); a failure is only logged.
     */
    public void downloadPic(Context context, String url, String path) {
        try {
            InputStream in = new URL(url).openStream();
            // Opening the stream replaces any existing file. Unlike savePicToSDCard, no parent
            // folders are created here.
            OutputStream out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            AppLog.e("下载图片失败", e);
        }
    }
}
