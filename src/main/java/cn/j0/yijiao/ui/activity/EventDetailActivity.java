package cn.j0.yijiao.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.j0.yijiao.AppConstant;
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
import cn.j0.yijiao.utils.DateUtil;
import cn.j0.yijiao.utils.StringUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * Detail screen for one Schedule passed in the "schedule" extra. It shows start, end, reminder and
 * remark, and offers edit and delete.
 */
@ContentView(R.layout.activity_event_detail)
public class EventDetailActivity extends BaseActivity{

    public static EventDetailActivity instance;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    private Schedule schedule;//日程
    /**
     * Set only as a side effect of getRemindString. It stays 0 when there is no remind time or the
     * offset matches no case, and it is handed to CreateEventActivity on edit.
     */
    private int remindValue = 0;
    @Override
    protected void preOnCreate() {
        // postOnCreate dereferences schedule without a null check, so callers must always put the
        // "schedule" extra.
        schedule = (Schedule) getIntent().getSerializableExtra("schedule");
    }

    @Override
    protected void postOnCreate(Bundle savedInstanceState) {
        instance = this;
        setAppSupportActionBar(toolbar,getString(R.string.event_detail_text));
        //初始化页面数据
        String startDate = toFriendlyDate(schedule.getStartDate());
        String endDate = toFriendlyDate(schedule.getEndDate());
        if(schedule.getAllDayEvent() == 1){
            // All-day events drop the time. The first 11 chars of "yyyy年MM月dd日 HH:mm" are
            // "yyyy年MM月dd日".
            startDate = startDate.substring(0,11);
            endDate = endDate.substring(0,11);
        }

        TextView txtStartDateTime = (TextView) findViewById(R.id.txtStartDateTime);
        txtStartDateTime.setText(String.format(getString(R.string.event_start_text), startDate));
        TextView txtEndDateTime = (TextView) findViewById(R.id.txtEndDateTime);
        txtEndDateTime.setText(String.format(getString(R.string.event_end_text), endDate));
        //提醒
        if(!StringUtil.isBlank(schedule.getRemindTime())) {
            TextView txtRemind = (TextView) findViewById(R.id.txtRemind);
            txtRemind.setVisibility(View.VISIBLE);
            // This call must stay here: it sets remindValue, which the edit menu item passes on.
            txtRemind.setText(String.format(getString(R.string.event_hiht_text), getRemindString(schedule.getStartDate(),schedule.getRemindTime(),schedule.getAllDayEvent()==1)));
        }
        //备注
        if(!StringUtil.isBlank(schedule.getRemark())) {
            TextView txtRemark = (TextView) findViewById(R.id.txtRemark);
            findViewById(R.id.txtRemarkTitle).setVisibility(View.VISIBLE);
            txtRemark.setVisibility(View.VISIBLE);
            txtRemark.setText(schedule.getRemark());
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        menu.findItem(R.id.action_menu).setTitle(getString(R.string.edit));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu:
                Bundle bundle = new Bundle();
                bundle.putSerializable("schedule",schedule);
                bundle.putInt("remindValue",remindValue);
                // Passes the schedule and the current remindValue so the edit screen can preselect
                // the reminder option.
                gotoActivity(CreateEventActivity.class,R.anim.zoomin_bottom,R.anim.zoomout_center,bundle);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @OnClick(R.id.txtDeleteEvent)
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.txtDeleteEvent:
                deleteEvent();
                break;
            default:break;
        }
    }

    /**
     * 删除日程
     */
    private void deleteEvent(){
        showLoadingDialog();
        // The loading dialog is closed in both success and error, so every path dismisses it.
        GroupApi.getInstance().deleteEvent(schedule.getScheduleId(), Session.getInstance().getCurrentUser().getUuid(), new FastJsonCallback(this){
            @Override
            public void success(JSONObject response) {
                closeLoadingDialog();
                int status = response.getInteger("status");
                if(status == AppConstant.RESPONSE_STATUS_SUCCESS){
                    // Local cleanup runs only after the server answers 200. Reminder, app schedule
                    // list and "deleteEventSuccess" observers are updated before leaving the
                    // screen.
                    AlarmUtil.getInstance(EventDetailActivity.this);
                    AlarmUtil.setReminder(EventDetailActivity.this,schedule,false,AppConstant.ALARM_ACTION);
                    BaseApplication.getInstance().removeSchedule(schedule);
                    BaseApplication.getInstance().getKvo().fire("deleteEventSuccess",schedule);
                    backtoActivity();
                }else {
                    showToastText(AppUtil.getFormatMessage(status,response.getString("message")));
                }
            }

            @Override
            public void error(Throwable error) {
                closeLoadingDialog();
                showToastText(error.getMessage());
            }
        });
    }

    /**
     * Expects "yyyy-MM-dd..." with the time from index 11. "yyyy-MM-dd HH:mm" becomes "yyyy年MM月dd日
     * HH:mm". Input shorter than 11 chars throws.
     */
    private String toFriendlyDate(String date){

        return date.substring(0,4)+"年"+date.substring(5,7)+"月"+date.substring(8,10)+"日"+" "+date.substring(11);
    }

    /**
     * Maps the gap between reminder and start to a label and a remindValue code (see the table
     * below). An unmatched gap returns "" and leaves remindValue unchanged.
     */
    private String getRemindString(String startDate,String remindDate,boolean isWholeDay){
        // 1=当天；2=1天前；3=2天前；4=1周前；
        // 5=开始时；6=5分钟前；7=15分钟前；8=30分钟前；9=1小时前；10=2小时前
        String remindString = "";
        if(isWholeDay){
            String start = startDate.substring(0, 10);
            String remind = remindDate.substring(0, 10);
            // All-day events compare whole days, so only 0, 1, 2 and 7 are recognised.
            int day = DateUtil.TimeDiffOfDay(remindDate, startDate);
            switch (day){
                case 0:
                    remindString = getString(R.string.cur_day_text);
                    remindValue = 1;
                    break;
                case 1:
                    remindString = getString(R.string.one_day_ago_text);
                    remindValue = 2;
                    break;
                case 2:
                    remindString = getString(R.string.two_days_ago_text);
                    remindValue = 3;
                    break;
                case 7:
                    remindString = getString(R.string.one_week_ago_text);
                    remindValue = 4;
                    break;
            }
        }else {
            // Timed events compare minutes. 1440 (24*60), 2880 and 10080 (7*1440) reuse the day
            // codes 2, 3 and 4.
            int min = DateUtil.TimeDiffOfMin(remindDate, startDate);
            switch (min){
                case 0:
                    remindString = getString(R.string.event_beginning_text);
                    remindValue = 5;
                    break;
                case 5:
                    remindString = getString(R.string.five_minutes_ago_text);
                    remindValue = 6;
                    break;
                case 15:
                    remindString = getString(R.string.fifteen_minutes_ago_text);
                    remindValue = 7;
                    break;
                case 30:
                    remindString = getString(R.string.thirty_minutes_ago_text);
                    remindValue = 8;
                    break;
                case 60:
                    remindString = getString(R.string.one_hour_ago);
                    remindValue = 9;
                    break;
                case 120:
                    remindString = getString(R.string.two_hours_ago);
                    remindValue = 10;
                    break;
                case 1440:
                    remindString = getString(R.string.one_day_ago_text);
                    remindValue = 2;
                    break;
                case 2880:
                    remindString = getString(R.string.two_days_ago_text);
                    remindValue = 3;
                    break;
                case 10080:
                    remindString = getString(R.string.one_week_ago_text);
                    remindValue = 4;
                    break;
            }
        }
        return remindString;
    }
}
