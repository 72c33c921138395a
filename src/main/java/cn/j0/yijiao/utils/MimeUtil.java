package cn.j0.yijiao.utils;

import android.webkit.MimeTypeMap;

public class MimeUtil {

    /**
     * "pdf" gives "application/pdf"; an unknown extension gives null.
     */
    public static String guessMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
