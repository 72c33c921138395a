/*
 * Holds one writing entry built by writingFromJsonObject, which returns null for null input and
 * otherwise reads "imgs", "start_datetime", "start_sec" and "type". Unlike TimeLine and XClass, it
 * uses snake_case keys, keeps the start datetime as a long, and exposes setters, which its own
 * factory uses.
 */
package cn.j0.yijiao.dao.bean.xclass;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Writing {

    private List<Imgs> imgsList;
    private long startDatetime;
    private int startSec;
    private String type;

    public List<Imgs> getImgsList() {
        return imgsList;
    }

    public void setImgsList(List<Imgs> imgsList) {
        this.imgsList = imgsList;
    }

    public long getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(long startDatetime) {
        this.startDatetime = startDatetime;
    }

    public int getStartSec() {
        return startSec;
    }

    public void setStartSec(int startSec) {
        this.startSec = startSec;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static Writing writingFromJsonObject(JSONObject jobj) {
        if (jobj == null) {
            return null;
        }
        Writing writing = new Writing();
        writing.setImgsList(Imgs.imgsFormJSONObject(jobj.getJSONArray("imgs")));
        // getLongValue turns a missing start_datetime into 0, as getIntValue does for start_sec.
        writing.setStartDatetime(jobj.getLongValue("start_datetime"));
        writing.setStartSec(jobj.getIntValue("start_sec"));
        writing.setType(jobj.getString("type"));
        return writing;
    }
}
