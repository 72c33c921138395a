/*
 * Lets the user set a schedule's title, all-day flag, start, end, reminder and remark, then sends
 * it to the server as a new schedule or as an edit of the one passed in. The start and end
 * Calendars, the all-day checkbox and remindValue are the shared state. The pickers, the reminder
 * list and the checkbox each change that state and then call showValues to redraw the three text
 * rows. A reminder is one code from 0 to 10 that indexes both the label table and the minute
 * table, and which codes are offered depends on the all-day flag. On save, dateText and remindTime
 * turn the state into strings; after success the alarms and the app's schedule list are updated,
 * an event is fired and the screen goes back.
 */
package cn.j0.yijiao.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.j0.yijiao.AppConstant;
import cn.j0.yijiao.AppEvents;
import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.annotation.ContentView;
import cn.j0.yijiao.annotation.OnClick;
import cn.j0.yijiao.annotation.ViewInject;
import cn.j0.yijiao.api.FastJsonCallback;
import cn.j0.yijiao.api.GroupApi;
import cn.j0.yijiao.dao.bean.m.Schedule;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.ui.BaseActivity;
import cn.j0.yijiao.utils.AlarmUtil;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.StringUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Creates a schedule event, or edits the one passed in the "schedule" extra (Schedule) with its
 * reminder option in "remindValue" (int).
 */
@ContentView(R.layout.activity_create_event)
public class CreateEventActivity extends BaseActivity {
    // remindValue as EventDetailActivity reads it: 0=不提醒；1=当天；2=1天前；3=2天前；4=1周前；
    // 5=开始时；6=5分钟前；7=15分钟前；8=30分钟前；9=1小时前；10=2小时前
    private static final int[] ALL_DAY_REMINDS = {0, 1, 2, 3, 4};
    /**
     * Codes offered for a timed event, in list order. Codes 2, 3 and 4 also appear in
     * ALL_DAY_REMINDS, so they survive a switch of the checkbox.
     */
    private static final int[] TIMED_REMINDS = {0, 5, 6, 7, 8, 9, 10, 2, 3, 4};
    /**
     * Minutes before the start, indexed by reminder code: 1440 is one day, 2880 two days and 10080
     * seven days. Codes 1 and 5 are zero because an all-day same-day reminder is moved to 08:00
     * and a timed one fires at the start itself.
     */
    private static final int[] REMIND_MINUTES = {0, 0, 1440, 2880, 10080, 0, 5, 15, 30, 60, 120};
    /**
     * Label for each reminder code, indexed the same way as REMIND_MINUTES, so both arrays must
     * keep 11 entries in code order.
     */
    private static final int[] REMIND_LABELS = {R.string.no_remind_text, R.string.cur_day_text,
            R.string.one_day_ago_text, R.string.two_days_ago_text, R.string.one_week_ago_text,
            R.string.event_beginning_text, R.string.five_minutes_ago_text, R.string.fifteen_minutes_ago_text,
            R.string.thirty_minutes_ago_text, R.string.one_hour_ago, R.string.two_hours_ago};

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.edtTitle)
    private EditText edtTitle;
    @ViewInject(R.id.chkAllDay)
    private CheckBox chkAllDay;
    @ViewInject(R.id.txtStartDate)
    private TextView txtStartDate;
    @ViewInject(R.id.txtEndDate)
    private TextView txtEndDate;
    @ViewInject(R.id.txtRemind)
    private TextView txtRemind;
    @ViewInject(R.id.edtRemark)
    private EditText edtRemark;

    /**
     * One pattern serves for parsing the server's dates, the text rows and the reminder time.
     * Seconds are dropped, so a start of 15:00:42 goes out as 15:00.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private Schedule schedule;// 编辑的日程，新建时为空
    /**
     * Reminder code; it must stay within 0..10 because showValues and remindTime index arrays with
     * it directly.
     */
    private int remindValue;
    /**
     * Changed in place by the pickers; for an all-day event its clock time is kept but replaced in
     * the text by dateText.
     */
    private Calendar start = Calendar.getInstance();
    private Calendar end = Calendar.getInstance();

    @Override
    protected void preOnCreate() {
        schedule = (Schedule) getIntent().getSerializableExtra("schedule");
        // Defaults to 0, no reminder, when the extra is absent.
        remindValue = getIntent().getIntExtra("remindValue", 0);
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        setAppSupportActionBar(toolbar, schedule == null ? R.string.create_event_text : R.string.edit_event_text);
        if (schedule != null) {
            edtTitle.setText(schedule.getTitle());
            // 1 marks an all-day event, the same encoding that saveEvent sends. The box is set
            // before the listener is attached below, so filling it here does not reset the
            // passed-in reminder.
            chkAllDay.setChecked(schedule.getAllDayEvent() == 1);
            edtRemark.setText(schedule.getRemark());
            try {
                // If a parse fails, the calendar being parsed and any after it keep the current
                // time from Calendar.getInstance.
                start.setTime(format.parse(schedule.getStartDate()));
                end.setTime(format.parse(schedule.getEndDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // 新建：下一个整点开始，持续一小时
            start.add(Calendar.HOUR_OF_DAY, 1);
            start.set(Calendar.MINUTE, 0);
            end.setTime(start.getTime());
            end.add(Calendar.HOUR_OF_DAY, 1);
        }
        chkAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A switch keeps the reminder only if the new list offers it. Code 7 (15 minutes
                // before) becomes 0 when all-day is checked, and code 1 (same day) becomes 0 when
                // it is unchecked, while codes 2 to 4 stay.
                if (indexOf(reminds(), remindValue) < 0) {
                    remindValue = 0;
                }
                showValues();
            }
        });
        showValues();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        menu.findItem(R.id.action_menu).setTitle(getString(R.string.save));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_menu) {
            saveEvent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.txtStartDate, R.id.txtEndDate, R.id.txtRemind})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.txtStartDate:
                pickDate(start);
                break;
            case R.id.txtEndDate:
                pickDate(end);
                break;
            case R.id.txtRemind:
                // Final so that the dialog callback can map the picked position back to a code.
                final int[] values = reminds();
                String[] labels = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    // Labels are built in the same order as values, so the which index in the
                    // callback selects values[which].
                    labels[i] = getString(REMIND_LABELS[values[i]]);
                }
                new MaterialDialog.Builder(this)
                        .items(labels)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                remindValue = values[which];
                                showValues();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    /** Date first, then (unless all-day) the time. */
    private void pickDate(final Calendar calendar) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Sets only year, month (0-based, as the picker gives it) and day; the calendar's
                // time fields are kept.
                calendar.set(year, monthOfYear, dayOfMonth);
                // Redrawn here as well, so the new date shows even if the time dialog is
                // cancelled.
                showValues();
                if (!chkAllDay.isChecked()) {
                    // For a timed event the time dialog opens in 24-hour mode at the calendar's
                    // current hour and minute.
                    new TimePickerDialog(CreateEventActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            showValues();
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Rebuilds all three rows from start, end, the checkbox and remindValue; every change calls
     * this rather than updating a single row.
     */
    private void showValues() {
        txtStartDate.setText(String.format(getString(R.string.event_start_text), dateText(start, false)));
        txtEndDate.setText(String.format(getString(R.string.event_end_text), dateText(end, true)));
        txtRemind.setText(String.format(getString(R.string.event_hiht_text), getString(REMIND_LABELS[remindValue])));
    }

    /** "yyyy-MM-dd HH:mm"; an all-day event runs from 00:00 to 23:59. */
    private String dateText(Calendar calendar, boolean isEnd) {
        String date = format.format(calendar.getTime());
        if (chkAllDay.isChecked()) {
            // Example: an all-day end holding "yyyy-MM-dd 14:30" is shown and sent as "yyyy-MM-dd
            // 23:59". The first 11 characters keep the date and its trailing space.
            date = date.substring(0, 11) + (isEnd ? "23:59" : "00:00");
        }
        return date;
    }

    /**
     * Chosen by the checkbox state at call time, so the listener and the reminder dialog always
     * see the current list.
     */
    private int[] reminds() {
        return chkAllDay.isChecked() ? ALL_DAY_REMINDS : TIMED_REMINDS;
    }

    /**
     * Linear search; returns -1 when the value is absent.
     */
    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** Empty without a reminder; an all-day event is reminded at 08:00 of the day. */
    private String remindTime() {
        if (remindValue == 0) {
            return "";
        }
        // Works on a copy so that start keeps its own time.
        Calendar remind = (Calendar) start.clone();
        if (chkAllDay.isChecked()) {
            remind.set(Calendar.HOUR_OF_DAY, 8);
            remind.set(Calendar.MINUTE, 0);
        }
        // Example: an all-day event with code 2 gives 08:00 on the day before the start. A timed
        // event starting at 15:00 with code 7 gives 14:45.
        remind.add(Calendar.MINUTE, -REMIND_MINUTES[remindValue]);
        return format.format(remind.getTime());
    }

    private void saveEvent() {
        // The title is trimmed and checked before any dialog or request; if the check fails, a
        // toast is shown and the method returns.
        String title = edtTitle.getText().toString().trim();
        if (StringUtil.isBlank(title)) {
            showToastText(R.string.event_title_empty);
            return;
        }
        int allDay = chkAllDay.isChecked() ? 1 : 0;
        String uuid = Session.getInstance().getCurrentUser().getUuid();
        FastJsonCallback callback = new FastJsonCallback(this) {
            @Override
            public void success(JSONObject response) {
                closeLoadingDialog();
                int status = response.getInteger("status");
                if (status == AppConstant.RESPONSE_STATUS_SUCCESS) {
                    // The server's copy, not the form's values, becomes the cached and alarmed
                    // schedule.
                    Schedule saved = Schedule.getScheduleFromJsonObject(response.getJSONObject("schedule"));
                    AlarmUtil.getInstance(CreateEventActivity.this);
                    if (schedule != null) {
                        // For an edit, the old schedule is passed to setReminder with false and
                        // dropped from the app's list. Then the saved one is passed with true and
                        // added, so the list does not hold both copies.
                        AlarmUtil.setReminder(CreateEventActivity.this, schedule, false, AppConstant.ALARM_ACTION);
                        BaseApplication.getInstance().removeSchedule(schedule);
                    }
                    AlarmUtil.setReminder(CreateEventActivity.this, saved, true, AppConstant.ALARM_ACTION);
                    BaseApplication.getInstance().addSchedule(saved);
                    // Listeners receive createEventSuccess or editEventSuccess, with the saved
                    // schedule as payload.
                    BaseApplication.getInstance().getKvo().fire(schedule == null ? AppEvents.createEventSuccess
                            : AppEvents.editEventSuccess, saved);
                    // 详情页显示的是旧数据
                    if (schedule != null && EventDetailActivity.instance != null) {
                        EventDetailActivity.instance.finish();
                    }
                    backtoActivity();
                } else {
                    showToastText(AppUtil.getFormatMessage(status, response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                closeLoadingDialog();
                showToastText(AppUtil.getResponseErrorMessage(error));
            }
        };
        // Both callbacks close this dialog; the title check above returns before it is opened.
        showLoadingDialog();
        if (schedule == null) {
            // Start goes out as dateText(start, false) and end as dateText(end, true), so an
            // all-day event is sent as 00:00 to 23:59. remindTime sends an empty string when no
            // reminder is set.
            GroupApi.getInstance().addschedule(allDay, dateText(end, true), edtRemark.getText().toString(), remindTime(),
                    dateText(start, false), title, uuid, callback);
        } else {
            // Same fields as a new event, plus the edited schedule's id.
            GroupApi.getInstance().editSchedule(allDay, dateText(end, true), edtRemark.getText().toString(), remindTime(),
                    schedule.getScheduleId(), dateText(start, false), title, uuid, callback);
        }
    }
}
