/*
 * Summary of one block on the schedule page: a count, a summary string and the kind of item
 * counted. The static factory reads count and summary from JSON and attaches the caller's kind. It
 * returns nothing when there is nothing to show.
 */
package cn.j0.yijiao.dao.bean.m;

import com.alibaba.fastjson.JSONObject;

/**
 * 我的日程 最新课程 微课 作业
 */
public class ScheduleCourses {

    private int count;
    private String summary;
    private ScheduleCoursesType type;

    public enum ScheduleCoursesType {
        COURSES, MICROCOURSES, TASKS
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ScheduleCoursesType getType() {
        return type;
    }

    public void setType(ScheduleCoursesType type) {
        this.type = type;
    }

    /**
     * Returns null when job is null or when count is zero or negative. A missing count key is read
     * as 0, so it also gives null. For example, {"count":3,"summary":"x"} with TASKS yields count
     * 3, summary "x" and type TASKS.
     */
    public static ScheduleCourses getScheduleCourses(JSONObject job, ScheduleCoursesType type) {
        ScheduleCourses schedulecourses = null;
        if (null != job) {
            int count = job.getIntValue("count");
            if (count > 0) {
                String summary = job.getString("summary");
                // Copies the caller's enum value through. A null type matches none of the
                // branches, so the result's type stays null.
                ScheduleCoursesType scoursestype = null;
                if (type == ScheduleCoursesType.COURSES) {
                    scoursestype = ScheduleCoursesType.COURSES;
                } else if (type == ScheduleCoursesType.MICROCOURSES) {
                    scoursestype = ScheduleCoursesType.MICROCOURSES;
                } else if (type == ScheduleCoursesType.TASKS) {
                    scoursestype = ScheduleCoursesType.TASKS;
                }
                schedulecourses = new ScheduleCourses();
                schedulecourses.count = count;
                schedulecourses.summary = summary;
                schedulecourses.type = scoursestype;
            }
        }
        return schedulecourses;
    }
}
