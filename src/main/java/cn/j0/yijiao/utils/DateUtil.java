package cn.j0.yijiao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * "yyyy-MM-dd[ HH:mm[:ss]]" to "今天"/"昨天"/"明天", "M月d日" in the current year or
     * "yyyy年M月d日" otherwise, followed by " HH:mm" when the input has a time. Blank input gives
     * "", and input that is not a date comes back unchanged.
     */
    public static String toFriendlyDate(String date) {
        if (StringUtil.isBlank(date)) {
            return "";
        }
        Date day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        Calendar today = Calendar.getInstance();
        String result;
        int days = daysBetween(today, calendar);
        if (days == 0) {
            result = "今天";
        } else if (days == -1) {
            result = "昨天";
        } else if (days == 1) {
            result = "明天";
        } else if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            result = new SimpleDateFormat("M月d日", Locale.CHINA).format(day);
        } else {
            result = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(day);
        }
        if (date.length() >= 16) {
            result += " " + date.substring(11, 16);
        }
        return result;
    }

    /**
     * Whole days from remind to start (start − remind), both "yyyy-MM-dd..."; -1 when either
     * cannot be read.
     */
    public static int TimeDiffOfDay(String remind, String start) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar remindDay = Calendar.getInstance();
            remindDay.setTime(format.parse(remind));
            Calendar startDay = Calendar.getInstance();
            startDay.setTime(format.parse(start));
            return daysBetween(remindDay, startDay);
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Minutes from remind to start (start − remind), both "yyyy-MM-dd HH:mm"; -1 when either
     * cannot be read.
     */
    public static int TimeDiffOfMin(String remind, String start) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            return (int) ((format.parse(start).getTime() - format.parse(remind).getTime()) / (60 * 1000L));
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Calendar days from one to two; rounded, so a daylight-saving hour does not shift it.
     */
    private static int daysBetween(Calendar one, Calendar two) {
        return (int) Math.round((startOfDay(two) - startOfDay(one)) / (24 * 60 * 60 * 1000.0));
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
