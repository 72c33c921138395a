/*
 * Checks a teacher's schedules against the server from TestSupport.startServer():
 * HomeActivity.setAlarms loads the schedules into BaseApplication and sets one AlarmManager alarm
 * each, EventDetailActivity shows one, CreateEventActivity creates or edits one, and the detail
 * screen deletes one. Each test reads the alarms through the AlarmManager shadow, the rows in the
 * server's schedules table, and the names of the KVO events that observers registered in setUp
 * collect. Tests that change server rows restore them in finally blocks so later tests see the
 * seeded data.
 */
package cn.j0.yijiao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.j0.yijiao.AlarmService;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.m.Schedule;
import cn.j0.yijiao.ui.activity.CreateEventActivity;
import cn.j0.yijiao.ui.activity.EventDetailActivity;
import cn.j0.yijiao.ui.activity.HomeActivity;
import cn.j0.yijiao.utils.AlarmUtil;
import stubserver.ReplacementServer;

/** Area J: a teacher's schedules: detail (J12), create / edit (J13), delete (J14), reminder alarms (J15). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * The running server, whose schedules table the tests read and restore.
     */
    private ReplacementServer server;
    /**
     * Names of the create, edit and delete events in firing order; tests compare the whole list as
     * text, so exactly one event must fire.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // AlarmUtil keeps the first AlarmManager it is given; each test has a new application.
        for (String name : new String[]{"instance", "manager"}) {
            Field field = AlarmUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (String event : new String[]{"createEventSuccess", "editEventSuccess", "deleteEventSuccess"}) {
            // Each observer records only the event name, so the list shows which of the three
            // fired and how often.
            BaseApplication.getInstance().getKvo().registerObserver(event, (name, args) -> events.add(name));
        }
    }

    /** The teacher's Home sets the alarms; the schedules the server returned. */
    private List<Schedule> schedules(int count) throws Exception {
        // Waits until the application's list holds count schedules; the server table holds four
        // rows while three are expected here, so not every row reaches the list.
        TestSupport.logIn("teacher");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setAlarms();
        TestSupport.idleUntil(() -> BaseApplication.getInstance().getScheduleList().size() == count);
        return BaseApplication.getInstance().getScheduleList();
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
    }

    /**
     * Finds the alarm whose saved intent carries the given title and formats its trigger time in
     * the device's time zone; returns null if none matches.
     */
    private static String alarmAt(String title) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            if (title.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"))) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(alarm.triggerAtTime));
            }
        }
        return null;
    }

    /**
     * The schedule travels to the detail screen as its schedule extra, so Schedule must be
     * Serializable or Parcelable.
     */
    private static EventDetailActivity detail(Schedule schedule) {
        return Robolectric.buildActivity(EventDetailActivity.class,
                new Intent().putExtra("schedule", schedule)).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmsRingAtTheRemindTimeMorningAndAfternoonAndNotifyOpeningHome() throws Exception {
        List<Schedule> schedules = schedules(3);
        assertEquals(3, alarms().size());
        // A schedule starting at 09:00 with a 15-minute reminder rings at 08:45 that day.
        assertEquals("2027-01-08 08:45", alarmAt("家长会"));
        assertEquals("2027-01-09 14:30", alarmAt("教研活动"));
        // The all-day schedule with a one-day reminder rings at 08:00 on the day before it starts.
        assertEquals("2027-01-14 08:00", alarmAt("期末考试"));

        // Runs AlarmService with the first alarm's own intent; its notification states the start
        // time and opens HomeActivity when tapped.
        Intent ring = shadowOf(alarms().get(0).operation).getSavedIntent();
        Robolectric.buildService(AlarmService.class, ring).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("日程将于2027年1月8日 09:00开始", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void detailShowsTimesReminderAndRemark() throws Exception {
        List<Schedule> schedules = schedules(3);
        EventDetailActivity timed = detail(schedules.get(0));
        assertEquals("开始：2027年01月08日 09:00", text(timed, R.id.txtStartDateTime));
        assertEquals("结束：2027年01月08日 10:00", text(timed, R.id.txtEndDateTime));
        assertEquals("提醒：15分钟前", text(timed, R.id.txtRemind));
        assertEquals("三楼会议室", text(timed, R.id.txtRemark));
        // The third schedule is all-day, so its start shows the date only.
        EventDetailActivity allDay = detail(schedules.get(2));
        assertEquals("开始：2027年01月15日", text(allDay, R.id.txtStartDateTime));
        assertEquals("提醒：1天前", text(allDay, R.id.txtRemind));
    }

    /**
     * Opens the reminder list and clicks item index; performItemClick needs a row view, so one is
     * built from the adapter.
     */
    private static void chooseRemind(CreateEventActivity activity, int index) {
        activity.findViewById(R.id.txtRemind).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getAdapter().getView(index, null, dialog.getListView()), index, index);
    }

    @Test
    public void editingSavesOnTheServerAndMovesTheAlarm() throws Exception {
        JSONObject row = server.find("schedules", "scheduleId", 2);
        // The clone holds the seeded fields so putAll in finally can undo the edit on the live
        // row.
        JSONObject seeded = (JSONObject) row.clone();
        try {
            EventDetailActivity detail = detail(schedules(3).get(1));
            // The detail menu starts the editor with the schedule's values, the reminder passing
            // as remindValue 8.
            shadowOf(detail).clickMenuItem(R.id.action_menu);
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(8, next.getIntExtra("remindValue", 0));
            CreateEventActivity edit = Robolectric.buildActivity(CreateEventActivity.class, next).setup().get();
            assertEquals("教研活动", text(edit, R.id.edtTitle));
            ((TextView) edit.findViewById(R.id.edtTitle)).setText("教研活动（改）");
            // List item 5 moves the reminder to 14:00, where the alarm rang at 14:30 before the
            // edit.
            chooseRemind(edit, 5);
            shadowOf(edit).clickMenuItem(R.id.action_menu);
            // The editor finishes only after the server has answered the save.
            TestSupport.idleUntil(edit::isFinishing);
            assertEquals("教研活动（改）", row.getString("title"));
            assertEquals("2027-01-09 14:00", row.getString("remindTime"));
            assertEquals("[editEventSuccess]", events.toString());
            assertTrue(detail.isFinishing());
            assertEquals("2027-01-09 14:00", alarmAt("教研活动（改）"));
            // The alarm is moved rather than added, so the count stays at three.
            assertEquals(3, alarms().size());
        } finally {
            row.putAll(seeded);
        }
    }

    @Test
    public void creatingNeedsATitleThenStoresTheEventAndItsAlarm() throws Exception {
        TestSupport.logIn("teacher");
        CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
        try {
            // Saving with no title shows the prompt toast and adds no row, leaving the seeded
            // four.
            shadowOf(create).clickMenuItem(R.id.action_menu);
            assertEquals("请输入日程主题", ShadowToast.getTextOfLatestToast());
            assertEquals(4, server.table("schedules").size());

            ((TextView) create.findViewById(R.id.edtTitle)).setText("家访");
            create.findViewById(R.id.txtStartDate).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months count from zero, so month 1 here is February, as the stored
            // startDate confirms.
            date.updateDate(2027, 1, 1);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming the date opens the time picker next, after the looper is idled.
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(16, 30);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Item 3 is fifteen minutes before: 16:30 minus 15 minutes gives 16:15, the stored
            // remindTime and the alarm time.
            chooseRemind(create, 3);
            assertEquals("提醒：15分钟前", text(create, R.id.txtRemind));
            shadowOf(create).clickMenuItem(R.id.action_menu);
            TestSupport.idleUntil(create::isFinishing);
            JSONObject row = server.find("schedules", "title", "家访");
            assertEquals("2027-02-01 16:30", row.getString("startDate"));
            assertEquals("2027-02-01 16:15", row.getString("remindTime"));
            assertEquals("2027-02-01 16:15", alarmAt("家访"));
            // The new schedule is placed first in the application's list.
            assertEquals("家访", BaseApplication.getInstance().getScheduleList().get(0).getTitle());
            assertEquals("[createEventSuccess]", events.toString());
        } finally {
            // Removes the created row so the table is back to its four seeded rows.
            server.table("schedules").remove(server.find("schedules", "title", "家访"));
        }
    }

    @Test
    public void deletingCancelsTheAlarmAndForgetsTheEvent() throws Exception {
        // The row is kept so it can be put back if the delete went through.
        JSONObject row = server.find("schedules", "scheduleId", 1);
        try {
            EventDetailActivity detail = detail(schedules(3).get(0));
            // One click deletes on the server, cancels the alarm, drops the schedule from the list
            // and closes the screen.
            detail.findViewById(R.id.txtDeleteEvent).performClick();
            TestSupport.idleUntil(detail::isFinishing);
            assertNull(server.find("schedules", "scheduleId", 1));
            assertNull(alarmAt("家长会"));
            assertEquals(2, alarms().size());
            assertEquals(2, BaseApplication.getInstance().getScheduleList().size());
            assertEquals("[deleteEventSuccess]", events.toString());
        } finally {
            if (server.find("schedules", "scheduleId", 1) == null) {
                // Reinserted at index 0 so the seeded order is restored.
                server.table("schedules").add(0, row);
            }
        }
    }
}
