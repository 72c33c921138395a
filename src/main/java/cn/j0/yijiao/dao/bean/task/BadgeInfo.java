/*
 * Serializable bean holding two ints, badge and taskType, with getters and setters through which
 * fastjson binding fills it by property name.
 */
package cn.j0.yijiao.dao.bean.task;

import java.io.Serializable;

public class BadgeInfo implements Serializable {
    private int badge;
    private int taskType;

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
