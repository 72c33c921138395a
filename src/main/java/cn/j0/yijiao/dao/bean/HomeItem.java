package cn.j0.yijiao.dao.bean;

import java.io.Serializable;

/**
 * 主页菜单项。action names the screen it opens; badge is the count of new work shown on it.
 */
public class HomeItem implements Serializable {
    private String action;
    private int badge;

    public HomeItem(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
