/*
 * Schedules or cancels a wake-up alarm for a Schedule's reminder time. The alarm starts a service
 * with an Intent that carries the schedule's title and a readable start time. The singleton exists
 * only to hold the AlarmManager in a static field. setReminder is static but uses that field, so
 * getInstance must have run before any reminder is set. Setting and cancelling match on the same
 * action and request code, the schedule id.
 */
package cn.j0.yijiao.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.j0.yijiao.dao.bean.m.Schedule;

import java.util.Calendar;

public class AlarmUtil {

	private static AlarmUtil instance;
	/**
	 * Taken from the Context passed to the first getInstance call only.
	 */
	private static AlarmManager manager;

	private AlarmUtil() {
	}

	public static AlarmUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (AlarmUtil.class) {
				if (instance == null) {
					instance = new AlarmUtil();
					// Later calls return the existing instance and ignore their context.
					manager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
				}
			}
		}
		return instance;
	}
	
	/**
	 * isAdd true schedules the alarm, and false cancels any alarm set earlier for this schedule
	 * and action.
	 */
	public static void setReminder(Context context, Schedule schedule,
			boolean isAdd, String action) {
		//需要设置提醒
		if (schedule.getRemindTime() == null ||
				schedule.getRemindTime().trim().length() == 0)
			return;
		//解析提醒时间
		int[] times = getTimePart(schedule.getRemindTime());

		Calendar calendar = Calendar.getInstance();
		// The parsed month is 1-based and Calendar months are 0-based, so 3 becomes 2. The fields
		// are resolved only when getTimeInMillis is called.
		calendar.set(Calendar.MONTH, --times[1]);
		calendar.set(Calendar.YEAR, times[0]);
		calendar.set(Calendar.DAY_OF_MONTH, times[2]);
		calendar.set(Calendar.HOUR_OF_DAY, times[3]);
		calendar.set(Calendar.MINUTE, times[4]);
		calendar.set(Calendar.SECOND, 0);

		Intent intent = new Intent(action);
		intent.putExtra("title", schedule.getTitle());
		String message = "";
		// All-day events show only the date part (first 10 characters); other events also append
		// the text from index 11 on.
		if (schedule.getAllDayEvent() == 1) {
			message = DateUtil.toFriendlyDate(schedule.getStartDate()
					.substring(0, 10));
		} else {
			message = DateUtil.toFriendlyDate(schedule.getStartDate()
					.substring(0, 10))
					+ " " + schedule.getStartDate().substring(11);
		}
		intent.putExtra("message", message);

		// The schedule id is the request code, and FLAG_UPDATE_CURRENT replaces the extras, so
		// calling this again for one schedule updates the same PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getService(context,
				schedule.getScheduleId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (isAdd) {
			// A reminder time that has already passed schedules nothing.
			if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
				manager.set(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), pendingIntent);
			}
		} else {
			manager.cancel(pendingIntent);
		}
	}

	/**
	 * 获取出一个数组：0下标是年，1下标是月，2下标是日，3下标是小时，4下标是分钟
	 */
	private static int[] getTimePart(String time) {
		// Reads digits at fixed offsets, so the text needs at least 16 characters laid out as
		// four-digit year, month, day, hour and minute, with one separator between each; a shorter
		// string or non-digit fields throw.
		int[] times = {
				Integer.parseInt(time.substring(0, 4)),
				Integer.parseInt(time.substring(5, 7)),
				Integer.parseInt(time.substring(8, 10)),
				Integer.parseInt(time.substring(11, 13)),
				Integer.parseInt(time.substring(14, 16)) };
		return times;
	}
}
