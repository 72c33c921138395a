package cn.j0.yijiao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Takes an avatar from the camera or the gallery and crops it to a square. Results come back to the
 * fragment's onActivityResult, which passes them to handleResult.
 */
public class CropUtils {
    private static final int REQUEST_CODE_CAMERA = 1001;
    private static final int REQUEST_CODE_GALLERY = 1002;
    private static final int REQUEST_CODE_CROP = 1003;
    private static final int OUTPUT_SIZE = 300;

    public interface CropHandler {
        /**
         * @param uri file Uri of the cropped PNG
         * @param tag the request code of the crop
         */
        void handleCropResult(Uri uri, int tag);

        void handleCropError(Intent data);
    }

    public static void pickAvatarFromCamera(Fragment fragment) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile(fragment.getActivity())));
        fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public static void pickAvatarFromGallery(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * A photo or a picked image starts the crop; a finished crop goes to the handler. Other
     * request codes are ignored. A crop that fails with data goes to handleCropError; a cancel
     * does nothing.
     */
    public static void handleResult(Activity activity, Fragment fragment, CropHandler handler,
                                    int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CROP && data != null) {
                handler.handleCropError(data);
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                crop(activity, fragment, Uri.fromFile(getCameraFile(activity)));
                break;
            case REQUEST_CODE_GALLERY:
                if (data != null && data.getData() != null) {
                    crop(activity, fragment, data.getData());
                }
                break;
            case REQUEST_CODE_CROP:
                handler.handleCropResult(Uri.fromFile(getCropFile(activity)), requestCode);
                break;
            default:
                break;
        }
    }

    private static void crop(Activity activity, Fragment fragment, Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropFile(activity)));
        fragment.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private static File getCameraFile(Context context) {
        return getFile(context, "/J0/Task/Camera/", "camera_head.jpg");
    }

    private static File getCropFile(Context context) {
        return getFile(context, "/J0/Task/Cache/", "crop_head.png");
    }

    private static File getFile(Context context, String dir, String name) {
        File folder = new File(SDCardUtil.getInstance(context).path(dir));
        folder.mkdirs();
        return new File(folder, name);
    }
}
