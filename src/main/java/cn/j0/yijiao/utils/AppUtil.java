/*
 * Stateless static helpers. They build the home menu entries, format error text and test file
 * extensions against fixed lists. They also build view intents for video, audio, PDF and text,
 * compose attachment paths under external storage, join id lists, turn Chinese characters into
 * pinyin, add ripple backgrounds and read the app's version. The attachment path helpers all go
 * through getTaskAttachmentPath. The one-argument getIdsString goes through the two-argument one,
 * and both version readers share getPackageInfo.
 */
package cn.j0.yijiao.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.dao.bean.HomeItem;
import cn.j0.yijiao.dao.bean.ireader.BookAttachment;
import cn.j0.yijiao.dao.bean.resource.Attachment;
import cn.j0.yijiao.ui.widgets.MaterialRippleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class AppUtil {

	/**
	 * Non-teachers get five entries keyed by action strings, and teachers get an empty list; a new
	 * list is built on each call.
	 */
	public static final List<HomeItem> getOriginalMainMenuList(boolean teacher) {
		List<HomeItem> items = new ArrayList<>();
		if (!teacher) {
			items.add(new HomeItem("cn.j0.j0task.action.MainItem.ShuJia"));
			items.add(new HomeItem(
					"cn.j0.j0task.action.MainItem.MyListenSpeak"));
			items.add(new HomeItem("cn.j0.j0task.action.MainItem.MyWord"));
			items.add(new HomeItem("cn.j0.j0task.action.MainItem.MyListenFree"));
			items.add(new HomeItem("cn.j0.j0task.action.MainItem.CuoTiBen"));
		}
		return items;
	}

	public static String getFormatMessage(int status, String message) {
		// Example: status 404 with "Not found" gives "Not found(404)".
		return String.format("%s(%d)", message, status);
	}

	public static String getResponseErrorMessage(Throwable error) {
		// Only debug mode appends the error's message, or "none" when the error is null.
		return BaseApplication.getInstance().isDebug() ? String.format(
				"网络请求发生故障!(%s)", error == null ? "none" : error.getMessage())
				: "网络请求发生故障!";
	}

	public static int getScreenWidth(Context context) {
		// A null context gives 0 rather than an exception.
		return context != null ? context.getResources().getDisplayMetrics().widthPixels : 0;
	}

	/**
	 * 是否录音格式
	 */
	public static boolean isValidRecordType(String value) {
		// Pattern.matches must match the whole string and is case-sensitive, so "mp3" passes while
		// "MP3" or ".mp3" fail; the other type checks below follow the same rule.
		return Pattern.matches("^(mp3|amr|pcm|m4a)$", value);
	}

	/**
	 * 是否是图片格式
	 */
	public static boolean isValidImageType(String value) {
		return Pattern.matches("^(png|jpg|bmp|gif|jpeg)$", value);
	}

	/**
	 * 是否是微课格式
	 */
	public static boolean isValidMicroCourseType(String value) {
		return Pattern.matches("^(mp4|rmvb|avi|mpeg|ra|ram|mov|wmv)$", value);
	}

	/**
	 * 是否是Excel格式
	 */
	public static boolean isValidExcelType(String value) {
		return Pattern.matches("^(xls|xlsx|xlsm|xltx|xltm|xlsb|xlam)$", value);
	}

	/**
	 * 是否是PDF格式
	 */
	public static boolean isValidPdfType(String value) {
		return Pattern.matches("^(pdf)$", value);
	}

	/**
	 * 是否是Ppt格式
	 */
	public static boolean isValidPptType(String value) {
		return Pattern.matches("^(ppt|pptx|pptm|ppsx|ppsx|potx|potm|ppam)$",
				value);
	}

	/**
	 * 是否是Word格式
	 */
	public static boolean isValidWordType(String value) {
		return Pattern.matches("^(doc|docx|docm|dotx|dotm)$", value);
	}

	/**
	 * 是否是音频格式
	 */
	public static boolean isValidAudioType(String value) {
		// Accepts the same four extensions as isValidRecordType.
		return Pattern.matches("^(mp3|amr|m4a|pcm)$", value);
	}

	/**
	 * 是否是Flash格式
	 */
	public static boolean isValidFlashType(String value) {
		return Pattern.matches("^(swf|flv)$", value);
	}

	/**
	 * 是否是Text格式
	 */
	public static boolean isValidTxtType(String value) {
		return Pattern.matches("^(txt|text)$", value);
	}

	/**
	 * 是否是Zip格式
	 */
	public static boolean isValidZipType(String value) {
		return Pattern.matches("^(zip)$", value);
	}

	/**
	 * 播放视频课程
	 * 
	 * @param taskAttachment
	 * @return intent
	 */
	public static Intent getVideoFileIntent(Attachment taskAttachment) {
		// Always uses the remote URL; a local copy is not checked here.
		Uri uri = Uri.parse(taskAttachment.getUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.setDataAndType(uri, "video/*");
		return intent;
	}

	/**
	 * 播放音频
	 * @param taskAttachment
	 */
	public static Intent getAudioFileIntent(Attachment taskAttachment) {
		Uri uri;
		// A downloaded local file, when its path is not blank, is preferred over streaming from
		// the URL.
		if (!StringUtil.isBlank(taskAttachment.getLocalPath())) {
			uri = Uri.fromFile(new File(taskAttachment.getLocalPath()));
		} else {
			uri = Uri.parse(taskAttachment.getUrl());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.setDataAndType(uri, "audio/*");
		return intent;
	}

	/**
	 * 播放音频(教材)
	 * @param bookAttachment
	 */
	public static Intent getAudioFileIntent(BookAttachment bookAttachment) {
		Uri uri;
		if (!StringUtil.isBlank(bookAttachment.getLocalFullFileName())) {
			uri = Uri.fromFile(new File(bookAttachment.getLocalFullFileName()));
		} else {
			uri = Uri.parse(bookAttachment.getUrl());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.setDataAndType(uri, "audio/*");
		return intent;
	}

	/**
	 * 打开Pdf文档
	 * 
	 * @param filePath
	 * @return intent，文件不存在时为null
	 */
	public static Intent getPdfFileIntent(String filePath) {
		File file = new File(filePath);
		Intent intent;
		// A missing file gives null, so callers must check before starting an activity. The view
		// intent is wrapped in a chooser titled "Open File".
		if (file.exists()) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent = Intent.createChooser(intent, "Open File");
		} else {
			intent = null;
		}
		return intent;
	}

	/**
	 * 打开txt文档
	 * 
	 * @param filePath
	 * @return intent，文件不存在时为null
	 */
	public static Intent getTxtFileIntent(String filePath) {
		File file = new File(filePath);
		Intent intent;
		if (file.exists()) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "text/plain");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent = Intent.createChooser(intent, "Open File");
		} else {
			intent = null;
		}
		return intent;
	}

	/**
	 * 获取作业附件路径
	 * 
	 * @param itemId
	 * @param path
	 * @param fileExtendName
	 */
	public static String getTaskAttachmentPath(String itemId, String path,
			String fileExtendName) {
		// Joins storage root, path, separator, id and extension. With a root of /sdcard, the path
		// "/J0/Task/Attachment/", id 42 and extension mp3, the result is
		// "/sdcard/J0/Task/Attachment//42.mp3", because the path already ends with a slash.
		return String.format("%s%s%s%s.%s", Environment
				.getExternalStorageDirectory().getAbsolutePath(), path,
				File.separator, itemId, fileExtendName);
	}

	/**
	 * 获取作业附件本地全路径
	 * 
	 * @param itemId
	 * @param fileExtendName
	 */
	public static String getTaskAttachmentLocalFullFileName(String itemId,
			String fileExtendName) {
		return getTaskAttachmentPath(itemId, "/J0/Task/Attachment/",
				fileExtendName);
	}

	/**
	 * 获取作业附件(视频类)本地全路径
	 * 
	 * @param itemId
	 * @param fileExtendName
	 */
	public static String getTaskAttachmentVideoLocalFullFileName(String itemId,
			String fileExtendName) {
		return getTaskAttachmentPath(itemId, "/J0/Task/Attachment/Video/",
				fileExtendName);
	}

	/**
	 * 获取批注封面路径
	 * 
	 * @param itemId
	 * @param fileExtendName
	 */
	public static String getCommentCoverLocalFullFileName(String itemId,
			String fileExtendName) {
		return getTaskAttachmentPath(itemId,
				"/J0/Task/Attachment/CommentImageCover/", fileExtendName);
	}

	/**
	 * 获取批注图路径
	 * 
	 * @param itemId
	 * @param fileExtendName
	 */
	public static String getCommentLocalFullFileName(String itemId,
			String fileExtendName) {
		return getTaskAttachmentPath(itemId,
				"/J0/Task/Attachment/CommentImage/", fileExtendName);
	}

	/**
	 * 按逗号分割把String数组转为一个String
	 * 
	 * @param idList
	 */
	public static String getIdsString(List<String> idList) {
		// Null or empty input gives an empty string; otherwise the items are joined with commas.
		return idList != null && !idList.isEmpty() ? getIdsString(idList, ",")
				: "";
	}

	/**
	 * 按设定分割把String数组转为一个String
	 * 
	 * @param idList
	 * @param separator
	 */

	public static String getIdsString(List<String> idList, String separator) {
		if (idList != null && !idList.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			final int size = idList.size();
			for (int i = 0; i < size; i++) {
				sb.append(idList.get(i));
				// A separator goes only between elements. For example, [a, b, c] with ";" gives
				// "a;b;c", and a single element gives just that element.
				if (i < size - 1) {
					sb.append(separator);
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * 获取拼音
	 * @param src
	 */
	public static String getPingYin(String src)
		    {
		        // Only characters in the CJK range U+4E00 to U+9FA5 are looked up, one at a time;
		        // all other characters are appended unchanged.
		        char[] chars = src.toCharArray();
		        String[] pinyins = new String[chars.length];
		        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		        format.setVCharType(HanyuPinyinVCharType.WITH_V);
		        String result = "";

		        try
		        {
		            for (int i = 0, length = chars.length; i < length; i++)
		            {

		                if (java.lang
		                        .Character.toString(chars[i])
		                        .matches( "[\\u4E00-\\u9FA5]+"))
		                {
		                    pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
		                    // A character with several readings uses the first one, in lowercase,
		                    // without tone, with ü written as v; one without a reading is copied.
		                    result += pinyins == null || pinyins.length == 0 ? java.lang.Character.toString(chars[i]) : pinyins[0];
		                }
		                else
		                    result += java.lang.Character.toString(chars[i]);
		            }
		        }
		        catch (BadHanyuPinyinOutputFormatCombination e)
		        {
		            // The loop stops here, so the text converted before the exception is returned.
		            e.printStackTrace();
		        }
		        return result;
		    }

	/**
	 * 给可见的item设置水波纹背景
	 * 
	 * @param layouts
	 */
	public static void setItemBackground(ViewGroup... layouts) {
		for (ViewGroup layout : layouts) {
			// Hidden and gone layouts are skipped. Visible ones get a grey overlay ripple at 0.2
			// alpha that also reacts to hover.
			if (layout.getVisibility() == View.VISIBLE) {
				MaterialRippleLayout.on(layout).rippleOverlay(true)
						.rippleAlpha(0.2f).rippleColor(0xff585858)
						.rippleHover(true).create();
			}

		}
	}

	public static String getVersionName(Context cx) {
		// The version name and the version code both come from the package info of the context's
		// own package.
		return getPackageInfo(cx).versionName;
	}

	public static int getVersionCode(Context cx) {
		return getPackageInfo(cx).versionCode;
	}

	/**
	 * Any exception is printed and null is returned.
	 */
	private static PackageInfo getPackageInfo(Context cx) {
		PackageInfo pi = null;
		try {
			PackageManager pm = cx.getPackageManager();
			pi = pm.getPackageInfo(cx.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
}
