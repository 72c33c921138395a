/*
 * Plain calendar entry (日程) that is filled from fastjson data and kept Serializable. Both static
 * builders copy the same seven keys into a new instance through the setters. getSchedules maps a
 * whole JSON array and getScheduleFromJsonObject maps one object. The mapping is written out
 * twice, so a new field has to be added to both builders to stay in step.
 */
package cn.j0.yijiao.dao.bean.m;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 日程
 */
public class Schedule implements Serializable {
    private String startDate;// 开始日期
    private String title;// 主题
    /**
     * Read with getIntValue, so a missing key becomes 0.
     */
    private int scheduleId;// 日历主键
    /**
     * Stored as the raw int from the JSON; no meaning is given to particular values here.
     */
    private int allDayEvent;//全天是否
    private String endDate;// 结束日期
    private String remark;// 备注
    private String remindTime;// 提醒时间


    public int getAllDayEvent() {
        return allDayEvent;
    }

    public void setAllDayEvent(int allDayEvent) {
        this.allDayEvent = allDayEvent;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Returns null for a null array and an empty list for an empty one. Each element is cast to
     * JSONObject, so an element of any other type throws ClassCastException. Missing string keys
     * leave null, and missing int keys leave 0.
     */
    public static List<Schedule> getSchedules(JSONArray jarr) {
        List<Schedule> schedules = null;
        if (null != jarr) {
            schedules = new ArrayList<>();
            for (Object obj : jarr) {
                JSONObject jobj = (JSONObject) obj;
                Schedule schedule = new Schedule();
                schedule.setAllDayEvent(jobj.getIntValue("allDayEvent"));
                schedule.setEndDate(jobj.getString("endDate"));
                schedule.setRemark(jobj.getString("remark"));
                schedule.setRemindTime(jobj.getString("remindTime"));
                schedule.setScheduleId(jobj.getIntValue("scheduleId"));
                schedule.setStartDate(jobj.getString("startDate"));
                schedule.setTitle(jobj.getString("title"));
                schedules.add(schedule);
            }
        }
        return schedules;
    }

    /**
     * Single-object form of getSchedules, using the same keys. A null input gives null instead of
     * an empty Schedule.
     */
    public static Schedule getScheduleFromJsonObject(JSONObject jobj) {
        Schedule schedule = null;
        if (null != jobj) {
            schedule = new Schedule();
            schedule.setAllDayEvent(jobj.getIntValue("allDayEvent"));
            schedule.setEndDate(jobj.getString("endDate"));
            schedule.setRemark(jobj.getString("remark"));
            schedule.setRemindTime(jobj.getString("remindTime"));
            schedule.setScheduleId(jobj.getIntValue("scheduleId"));
            schedule.setStartDate(jobj.getString("startDate"));
            schedule.setTitle(jobj.getString("title"));
        }
        return schedule;
    }
}
