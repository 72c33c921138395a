/*
 * Represents a system error reason with a description, level, id, name and exam count, parsed from
 * fastjson arrays and passed around as a Parcelable. Three static builders walk an array the same
 * way, creating one object per element in array order. Each builder fills a different subset of
 * fields, and any field it skips keeps null or 0. All three return null, not an empty list, for a
 * null or empty array. Parcel writing and reading share one fixed field order.
 */
package cn.j0.yijiao.dao.bean.wrong;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SysReason implements Parcelable {


    private String description;
    private int level;
    private String sysReasonId;
    private String sysReasonName;
    private int examCount;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSysReasonId() {
        return sysReasonId;
    }

    public void setSysReasonId(String sysReasonId) {
        this.sysReasonId = sysReasonId;
    }

    public String getSysReasonName() {
        return sysReasonName;
    }

    public void setSysReasonName(String sysReasonName) {
        this.sysReasonName = sysReasonName;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    /**
     * Fills description, level, id and name but not examCount, and keeps the id as a string. A
     * missing level key reads as 0 and a missing string key reads as null. Each element must be a
     * JSON object, or the cast throws ClassCastException. Unlike the other two builders, it
     * returns an ArrayList.
     */
    public static ArrayList<SysReason> getSysReasons(JSONArray jsonArray) {
        ArrayList<SysReason> sysReasons = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            sysReasons = new ArrayList<>(jsonArray.size());
            SysReason sysReason = null;
            for (Object item : jsonArray) {//取value
                JSONObject jsonObject = (JSONObject) item;
                sysReason = new SysReason();
                sysReason.setDescription(jsonObject.getString("description"));
                sysReason.setLevel(jsonObject.getIntValue("level"));
                sysReason.setSysReasonId(jsonObject.getString("sysReasonId"));
                sysReason.setSysReasonName(jsonObject.getString("sysReasonName"));
                sysReasons.add(sysReason);
            }
        }
        return sysReasons;
    }

    /**
     * Fills only the id and name. Exam.getNoteDetails uses it for an exam's sysReasons, so
     * description, level and examCount stay null or 0 on those objects.
     */
    public static List<SysReason> getExamSysReasons(JSONArray jsonArray) {
        List<SysReason> sysReasons = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            sysReasons = new ArrayList<>(jsonArray.size());
            SysReason sysReason = null;
            for (Object item : jsonArray) {//取value
                JSONObject jsonObject = (JSONObject) item;
                sysReason = new SysReason();
                sysReason.setSysReasonId(jsonObject.getString("sysReasonId"));
                sysReason.setSysReasonName(jsonObject.getString("sysReasonName"));
                sysReasons.add(sysReason);
            }
        }
        return sysReasons;
    }

    /**
     * Fills examCount, id and name, leaving description null and level 0. Example:
     * {"sysReasonId":"7","sysReasonName":"n","examCount":4} becomes a reason with id 7, name n and
     * count 4.
     */
    public static List<SysReason> getStatByNotesource(JSONArray jsonArray) {
        List<SysReason> sysReasons = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            sysReasons = new ArrayList<>(jsonArray.size());
            SysReason sysReason = null;
            for (Object item : jsonArray) {//取value
                JSONObject jsonObject = (JSONObject) item;
                sysReason = new SysReason();
                sysReason.setExamCount(jsonObject.getIntValue("examCount"));
                sysReason.setSysReasonId(jsonObject.getString("sysReasonId"));
                sysReason.setSysReasonName(jsonObject.getString("sysReasonName"));
                sysReasons.add(sysReason);
            }
        }
        return sysReasons;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order description, level, id, name, examCount must match SysReason(Parcel) exactly,
        // because a Parcel is read back by position.
        dest.writeString(this.description);
        dest.writeInt(this.level);
        dest.writeString(this.sysReasonId);
        dest.writeString(this.sysReasonName);
        dest.writeInt(this.examCount);
    }

    public SysReason() {
    }

    protected SysReason(Parcel in) {
        this.description = in.readString();
        this.level = in.readInt();
        this.sysReasonId = in.readString();
        this.sysReasonName = in.readString();
        this.examCount = in.readInt();
    }

    public static final Parcelable.Creator<SysReason> CREATOR = new Parcelable.Creator<SysReason>() {
        @Override
        public SysReason createFromParcel(Parcel source) {
            return new SysReason(source);
        }

        @Override
        public SysReason[] newArray(int size) {
            return new SysReason[size];
        }
    };

    @Override
    public String toString() {
        // Prints all five fields, and unset strings print as null.
        return "SysReason{" +
                "description='" + description + '\'' +
                ", level=" + level +
                ", sysReasonId='" + sysReasonId + '\'' +
                ", sysReasonName='" + sysReasonName + '\'' +
                ", examCount=" + examCount +
                '}';
    }
}
