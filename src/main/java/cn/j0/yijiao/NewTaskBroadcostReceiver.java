/*
 * Handles broadcasts from the Getui push SDK. A client-id command stores the id in
 * BaseApplication, and a data command parses the payload as JSON and posts a notification.
 * Payloads that are not JSON objects and those of type comment are dropped. Task payloads always
 * get a notification whose tap is sent as a broadcast to NotificationReceiver with the task id.
 * Other types open TaskDetail2Activity when an activity is current and SplashActivity otherwise,
 * and they use an ongoing notification when the app is running and active.
 */
package cn.j0.yijiao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.j0.yijiao.dao.bean.push.PushTask;
import cn.j0.yijiao.ui.activity.SplashActivity;
import cn.j0.yijiao.ui.activity.task.TaskDetail2Activity;
import cn.j0.yijiao.utils.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushConsts;

/**
 * 个推透传消息接收器，收到任务推送后显示通知，并保存clientid
 *
 */
public class NewTaskBroadcostReceiver extends BroadcastReceiver {
	/**
	 * Recomputed from isRunning() for every JSON payload before it is read.
	 */
	private boolean isRunning = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The CMD_ACTION int picks the branch; any other action matches no case and is ignored.
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {

			case PushConsts.GET_MSG_DATA:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");

				// A plain-text payload, such as the test message, shows no notification.
				if (payload != null && JSON.isValidObject(new String(payload))) {

					// The payload bytes are decoded with the platform default charset, both here
					// and in the validity check.
					JSONObject dataJson = JSON.parseObject(new String(payload));

					Intent launchIntent;
					// Running means BaseApplication has a current activity; that decides the
					// launch target and, below, the kind of notification.
					if (isRunning()) {
						// #在运行中
						isRunning = true;
						launchIntent = new Intent(context, TaskDetail2Activity.class);
					} else {
						isRunning = false;
						// #未在运行
						launchIntent = new Intent(context, SplashActivity.class);
					}
					// Both stay empty for types other than task.
					String title = "", msg = "";
					// Going by how it is used, the returned array holds the title at index 0, the
					// text at 1 and the task id at 2.
					if ("task".equals(dataJson.getString("type"))) {
						// get notification title and content to show
						String[] notificationInfos = PushTask.getNotificationInfo(dataJson);
						title = notificationInfos[0];
						msg = notificationInfos[1];
						if (isRunning && !StringUtil.isBlank(notificationInfos[2])) {
							launchIntent.putExtra("BUNDLE_KEY_TASK_ID", notificationInfos[2]);
						}
					} else if ("comment".equals(dataJson.getString("type"))) {
						// Comment payloads end here with no notification.
						return;
					}

					// For non-task types: running and inactive gives a normal notification that
					// opens TaskDetail2Activity, running and active gives an ongoing notification,
					// and not running gives one that opens SplashActivity.
					if (isRunning) {
						if (!BaseApplication.getInstance().isAppActive()) {
							// Task payloads take this path in all three cases; the info is read
							// again from the same JSON, and the tap goes to NotificationReceiver
							// rather than to an activity.
							if ("task".equals(dataJson.getString("type"))) {
								String[] notificationInfos = PushTask.getNotificationInfo(dataJson);
								String[] typeAndId = {"task", notificationInfos[2]};
								showNotification(context, title, msg, false, typeAndId);
								return;
							}
							// ##在后台展示用NotificationManager
							showNotification(context, title, msg, false, launchIntent);

						} else {
							if ("task".equals(dataJson.getString("type"))) {
								String[] notificationInfos = PushTask.getNotificationInfo(dataJson);
								String[] typeAndId = {"task", notificationInfos[2]};
								showNotification(context, title, msg, false, typeAndId);
								return;
							}
							// ##在前台展示常驻通知
							showNotificationInAppWithBar(context, title, msg, launchIntent);
						}
					} else {
						if ("task".equals(dataJson.getString("type"))) {
							String[] notificationInfos = PushTask.getNotificationInfo(dataJson);
							String[] typeAndId = {"task", notificationInfos[2]};
							showNotification(context, title, msg, false, typeAndId);
							return;
						}
						// 未在运行
						showNotification(context, title, msg, false, launchIntent);
					}


				}
				break;


			case PushConsts.GET_CLIENTID:
				// Stored in BaseApplication, where getClientid returns it later; this needs
				// getInstance to be non-null.
				String cid = bundle.getString("clientid");
				BaseApplication.getInstance().setClientid(cid);
				break;
		}

	}

	private void showNotification(Context context, String strTitle,
								  String strContent, boolean blClearOtherNotification, Intent intent) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(
				context);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver context
		// and not from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Notification mNotification = mBuilder
				.setContentTitle(strTitle)
				.setContentText(strContent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setPriority(android.support.v4.app.NotificationCompat.PRIORITY_DEFAULT)
				.setSmallIcon(R.drawable.ic_launcher_j0task)
				.setContentIntent(
						PendingIntent.getActivity(context, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT)).build();
		// When the flag is false, the default sound, vibration and lights are used along with the
		// ticker text; when it is true, there are no defaults. Every call here passes false.
		if (blClearOtherNotification == false) {
			mNotification.defaults = Notification.DEFAULT_ALL;
			mNotification.tickerText = strContent;
		} else {
			mNotification.defaults = 0;
		}
		// A fixed id with request code 0 and FLAG_UPDATE_CURRENT means each new message replaces
		// the previous notification and its intent extras.
		mNotificationManager.notify(R.string.app_name, mNotification);
	}

	// #在APP内部,显示一条常驻的消息
	private void showNotificationInAppWithBar(Context context, String strTitle,
											  String strContent, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(
				context);


		// setOngoing(true) keeps the user from swiping it away, and auto-cancel still removes it
		// on tap. Id 1 differs from R.string.app_name, so it can appear next to the other
		// notification.
		Notification mNotification = mBuilder
				.setContentTitle(strTitle)
				.setContentText(strContent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setPriority(
						android.support.v4.app.NotificationCompat.PRIORITY_DEFAULT).setOngoing(true)
				.setSmallIcon(R.drawable.ic_launcher_j0task)
				.setContentIntent(
						PendingIntent.getActivity(context, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT)).build();
		mNotification.defaults = Notification.DEFAULT_ALL;
		mNotification.tickerText = strContent;

		mNotificationManager.notify(1, mNotification);
	}

	private void showNotification(Context context, String strTitle,
								  String strContent, boolean blClearOtherNotification, String[] typeAndId) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(
				context);
		// An explicit broadcast to NotificationReceiver; types other than task add no extras.
		Intent intent = new Intent(context, NotificationReceiver.class);
		switch (typeAndId[0]){
			case "task":
				intent.putExtra("type","task");
				intent.putExtra("BUNDLE_KEY_TASK_ID",typeAndId[1]);
				break;
		}

		Notification mNotification = mBuilder
				.setContentTitle(strTitle)
				.setContentText(strContent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setPriority(
						android.support.v4.app.NotificationCompat.PRIORITY_DEFAULT)
				.setSmallIcon(R.drawable.ic_launcher_j0task)
				.setContentIntent(
						PendingIntent.getBroadcast(context, 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT)).build();
		if (blClearOtherNotification == false) {
			mNotification.defaults = Notification.DEFAULT_ALL;
			mNotification.tickerText = strContent;
		} else {
			mNotification.defaults = 0;
		}
		// Uses the same id as the other showNotification, so task and non-task notifications
		// replace each other.
		mNotificationManager.notify(R.string.app_name, mNotification);
	}

	/**
	 * 查看App是否在运行（有当前Activity）
	 *
	 */
	private boolean isRunning() {
		// Checks only whether a current activity is set, not whether it is in the foreground.
		return BaseApplication.getInstance().currentActivity() != null;
	}

}
