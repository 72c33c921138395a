/*
 * Static helpers for files and display text. They delete directory trees or only the files in
 * them, and turn millisecond, second and byte counts into short Chinese unit strings. They split
 * paths into base name and extension, map an extension to a MIME type through MimeUtil to build a
 * view Intent, and write a string or stream to a file. getOpenFileIntent calls getFileMimeType,
 * which calls getFileExtName; the other methods stand alone and share no state beyond the size
 * constants.
 */
package cn.j0.yijiao.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件操作工具类
 */
public class FileUtil {
    /**
     * Binary unit sizes, each 1024 times the one before, so UNIT_MB is 1,048,576 bytes;
     * getNiceFileSize tests from UNIT_TB downward and divides by the first one the size reaches.
     */
    public static final long UNIT_KB = 1024;
    public static final long UNIT_MB = UNIT_KB * 1024;
    public static final long UNIT_GB = UNIT_MB * 1024;
    public static final long UNIT_TB = UNIT_GB * 1024;
    public static final long UNIT_PB = UNIT_TB * 1024;

    /**
     * Closes the stream only when it is not null; an IOException from close is printed and
     * swallowed, so callers never see a close failure.
     */
    public static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Output-stream counterpart of the method above, with the same null check and the same
     * swallowed IOException.
     */
    public static void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /***************
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     * @return boolean Returns "false" if deleting the directory or an entry inside it
     * fails; the method then stops attempting to delete. Otherwise "true".
     */
    public static boolean deleteDir(File dir) {
        // Depth-first: children are deleted before their parent. A plain file skips the loop and
        // goes straight to delete(), whose result is returned.
        if (dir.isDirectory()) {
            // list() gives names relative to dir, so each one is rebuilt into a File under dir
            // before the recursive call.
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * Empties a tree but keeps its directories: files at every depth are deleted while each
     * subdirectory and dir itself stay. It returns false at the first file that cannot be deleted,
     * leaving the rest in place; a non-directory argument is left alone and gives true.
     */
    public static boolean cleanUpDir(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!cleanUpDir(file)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /*****************
     * 将毫秒时长格式化为时分秒
     *
     * @param time 时间（毫秒）
     * @return String
     */
    public static String getNiceMetaDuration(long time) {

        // Seconds come from integer division, so any part below a full second is dropped: 59,999
        // ms gives "59秒" and anything under 1,000 ms gives "0秒".
        String videoTime = "";
        long totalSeconds = time / 1000;
        if (totalSeconds == 0) {
            videoTime = "0秒";
        } else if (totalSeconds < 60) {
            videoTime = totalSeconds + "秒";
        } else if (totalSeconds >= 60 && totalSeconds < 3600) {
            // In this band the hour part is zero, so the minute is totalSeconds / 60; an exact
            // minute drops the seconds, so 120 s gives "2分" while 125 s gives "2分5秒".
            int minute = (int) (totalSeconds % 3600) / 60;
            int second = (int) (totalSeconds % 60);
            if (second == 0) {
                videoTime = minute + "分";
            } else {
                videoTime = minute + "分" + second + "秒";
            }

        } else if (totalSeconds >= 3600) {

            // From one hour up all three parts are printed, zeros included: 3,600 s gives "1时0分0秒"
            // and 3,725 s gives "1时2分5秒".
            int hour = (int) totalSeconds / 3600;
            int minute = (int) (totalSeconds % 3600) / 60;
            int second = (int) (totalSeconds % 60);
            videoTime = hour + "时" + minute + "分" + second + "秒";
        }
        return videoTime;
    }

    /**
     * Same bands and output as the millisecond version but takes whole seconds directly, so 59
     * gives "59秒" and 60 gives "1分".
     */
    public static String getNiceMetaDuration(int totalSeconds) {
        String videoTime = "";
        if (totalSeconds == 0) {
            videoTime = "0秒";
        } else if (totalSeconds < 60) {
            videoTime = totalSeconds + "秒";
        } else if (totalSeconds >= 60 && totalSeconds < 3600) {
            int minute = totalSeconds % 3600 / 60;
            int second = totalSeconds % 60;
            if (second == 0) {
                videoTime = minute + "分";
            } else {
                videoTime = minute + "分" + second + "秒";
            }

        } else if (totalSeconds >= 3600) {

            int hour = totalSeconds / 3600;
            int minute = totalSeconds % 3600 / 60;
            int second = totalSeconds % 60;
            videoTime = hour + "时" + minute + "分" + second + "秒";
        }
        return videoTime;
    }

    /*****************
     * 根据fileSize判断文件大小(B/KB/MB/GB/TB)
     *
     * @param fileSize 文件字节大小
     */
    public static String getNiceFileSize(long fileSize) {

        String fileSizeStr = "";

        // Zero and negative sizes both give a bare "0" with no unit.
        if (fileSize <= 0) {
            fileSizeStr = "0";
        } else {

            // The #0.00 pattern always prints two decimals, so 1,536 bytes becomes "1.50KB" and
            // 1,048,576 bytes "1.00MB".
            DecimalFormat df = new DecimalFormat("#0.00");

            if (fileSize >= UNIT_TB) {
                fileSizeStr = df.format(fileSize / (double) UNIT_TB) + "TB";
            } else if (fileSize >= UNIT_GB) {
                fileSizeStr = df.format(fileSize / (double) UNIT_GB) + "GB";
            } else if (fileSize >= UNIT_MB) {
                fileSizeStr = df.format(fileSize / (double) UNIT_MB) + "MB";
            } else if (fileSize >= UNIT_KB) {
                fileSizeStr = df.format(fileSize / (double) UNIT_KB) + "KB";
            } else {
                // Below 1 KB the raw byte count is printed with no decimals, so 512 gives "512B".
                fileSizeStr = fileSize + "B";
            }
        }
        return fileSizeStr;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFileSafe(File file) {
        boolean result = false;
        // The result reflects only this check: true for an existing regular file, false for null,
        // a directory or a missing path.
        if (file != null && file.isFile() && file.exists()) {
            file.delete();
            result = true;
        }
        return result;
    }

    /**
     * 建立路径下的所有文件夹
     */
    public static boolean mkdirs(File file) {
        boolean result = false;
        if (file == null) {
            return result;
        }
        // An existing directory is left as it is; for any other path, including one that does not
        // exist yet, only its parent directories are created. Any non-null file gives true.
        if (file.isDirectory()) {
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            File parentDir = new File(file.getParent());
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        }
        result = true;
        return result;
    }

    /**
     * 打开file
     */
    public static Intent getOpenFileIntent(File file) {

        // ACTION_VIEW with the DEFAULT category lets the system pick an app that can view this
        // data, and NEW_TASK allows starting it from a non-Activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromFile(file);
        String type = getFileMimeType(file);
        if (StringUtil.isBlank(type)) {
            type = "*/*";
        }

        intent.setDataAndType(uri, type);

        return intent;
    }

    /**
     * 打开file
     */
    public static Intent getOpenFileIntent(String fileName) {

        // Wraps the path string in a File; no existence check is made here.
        return getOpenFileIntent(new File(fileName));
    }


    /**
     * 根据文件扩展名获取文件类型。
     *
     * @param file 文件
     * @return 文件类型。
     */
    public static String getFileMimeType(File file) {
        String result = "";
        if (file != null) {
            // The extension is taken from the absolute path and lowercased, so "A/B.PNG" looks up
            // "png". A blank result from MimeUtil becomes an empty string, and a null file also
            // gives an empty string.
            String fileName = file.getAbsolutePath();
            String extName = getFileExtName(fileName);
            extName = extName.toLowerCase();

            result = MimeUtil.guessMimeTypeFromExtension(extName);
            if (StringUtil.isBlank(result)) {
                result = "";
            }
        }
        return result;
    }

    /**
     * 获取文件扩展名。
     *
     * @param fileName 文件名。
     * @return 文件扩展名。
     */
    public static String getFileExtName(String fileName) {
        String result = "";
        if (StringUtil.isBlank(fileName)) {
            result = "";
        } else {
            fileName = fileName.trim();
            // Splits on both backslash and slash and keeps the last segment, so Windows and Unix
            // style paths work alike and a dot in a folder name is never taken as the extension.
            String[] names = fileName.split("[\\\\/]");
            fileName = names[names.length - 1];
            int pos = fileName.lastIndexOf(".");
            if (pos == -1) {
                result = "";
            } else {
                result = fileName.substring(pos + 1);
                // The text after the last dot is cut at the first # or ?, so "a/b.jpg?x=1#t" gives
                // "jpg"; a name that ends in a dot gives an empty string.
                String[] parts = result.split("[#?]");
                result = parts[0];
            }
        }
        return result;
    }

    /**
     * 获取文件名（无扩展名）。
     *
     * @param fileName 文件名。
     * @return 文件名（无扩展名）。
     */
    public static String getFileName(String fileName) {
        String result = "";
        if (StringUtil.isBlank(fileName)) {
            result = "";
        } else {
            fileName = fileName.trim();
            String[] names = fileName.split("[\\\\/]");
            fileName = names[names.length - 1];
            // Uses the same last-segment step as getFileExtName, then keeps what is before the
            // last dot: "dir/archive.tar.gz" gives "archive.tar", and a name with no dot comes
            // back whole. Query and fragment text is not removed here.
            int pos = fileName.lastIndexOf(".");
            if (pos == -1) {
                result = fileName;
            } else {
                result = fileName.substring(0, pos);
            }
        }
        return result;
    }

    /**
     * Keeps only the last path segment with its extension, so C:\docs\a.txt gives "a.txt".
     */
    public static String getFileNameWithExt(String fileName) {
        String result = "";
        if (StringUtil.isBlank(fileName)) {
            result = "";
        } else {
            fileName = fileName.trim();
            String[] names = fileName.split("[\\\\/]");
            fileName = names[names.length - 1];
            result = fileName;
        }
        return result;
    }


    /*************
     * 将内容写入文件
     *
     * @param content
     * @param FileName
     */
    public static void writeToFile(String content, String FileName) {

        // A null content leaves any existing file untouched. Otherwise an existing file is deleted
        // first, and the string is encoded with the platform default charset, which is UTF-8 on
        // Android.
        if (content == null) {
            return;
        }

        FileOutputStream out = null;
        try {
            File file = new File(FileName);
            if (file.exists()) {
                file.delete();
            }

            out = new FileOutputStream(FileName);

            out.write(content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /*************
     * 从输入流写入到文件
     *
     * @param is
     * @param file
     */
    public static boolean writeToFile(InputStream is, File file) {
        // Copies in 2,048-byte chunks until read() returns -1, writing only the len bytes actually
        // read each time, and overwrites any existing file. It returns true only when the whole
        // stream was copied. The finally block also tries to close the input stream, so callers
        // should not use it afterwards.
        FileOutputStream out = null;
        boolean succeeded = false;
        try {

            int len = -1;
            byte[] buffer = new byte[2048];

            out = new FileOutputStream(file);

            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            succeeded = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return succeeded;
    }

}
