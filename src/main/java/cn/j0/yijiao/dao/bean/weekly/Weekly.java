/*
 * Turns the "weeklies" array of a server response into Weekly objects and lets each one travel to
 * another screen inside a Parcel. Parsing fills the fields straight from JSON keys with the same
 * names. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back strictly in sequence.
 */
package cn.j0.yijiao.dao.bean.weekly;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One weekly report of the list, passed to its detail screen through a Parcel.
 */
public class Weekly implements Parcelable {
    private int weeklyId;
    private String weeklyTitle;
    private String coverUrl;
    private String beginDatetime;
    private String endDatetime;

    public int getWeeklyId() {
        return weeklyId;
    }

    public String getWeeklyTitle() {
        return weeklyTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getBeginDatetime() {
        return beginDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    /**
     * Reads the response's "weeklies" array. Returns null when it is missing or empty.
     */
    public static List<Weekly> weekliesFormJSONObject(JSONObject response) {
        List<Weekly> weeklies = null;
        // A null response would throw here, since the method reads from it before any check.
        JSONArray jsonArray = response.getJSONArray("weeklies");
        if (jsonArray != null && !jsonArray.isEmpty()) {
            weeklies = new ArrayList<Weekly>(jsonArray.size());
            for (Object item : jsonArray) {
                // Every element must be a JSON object; any other element makes the cast throw and
                // ends the whole parse.
                JSONObject jsonObject = (JSONObject) item;
                Weekly weekly = new Weekly();
                // fastjson's getIntValue yields 0 when the key is missing or null, so a weekly
                // without an id gets id 0 rather than failing.
                weekly.weeklyId = jsonObject.getIntValue("weeklyId");
                weekly.weeklyTitle = jsonObject.getString("weeklyTitle");
                weekly.coverUrl = jsonObject.getString("coverUrl");
                weekly.beginDatetime = jsonObject.getString("beginDatetime");
                weekly.endDatetime = jsonObject.getString("endDatetime");
                weeklies.add(weekly);
            }
        }
        return weeklies;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is int, title, cover, begin, end; the constructor below reads exactly this order,
        // so adding a field means changing both places the same way.
        dest.writeInt(this.weeklyId);
        dest.writeString(this.weeklyTitle);
        dest.writeString(this.coverUrl);
        dest.writeString(this.beginDatetime);
        dest.writeString(this.endDatetime);
    }

    public Weekly() {
    }

    protected Weekly(Parcel in) {
        this.weeklyId = in.readInt();
        this.weeklyTitle = in.readString();
        this.coverUrl = in.readString();
        this.beginDatetime = in.readString();
        this.endDatetime = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild Weekly objects, and arrays of them,
     * from a Parcel.
     */
    public static final Parcelable.Creator<Weekly> CREATOR = new Parcelable.Creator<Weekly>() {
        @Override
        public Weekly createFromParcel(Parcel source) {
            return new Weekly(source);
        }

        @Override
        public Weekly[] newArray(int size) {
            return new Weekly[size];
        }
    };
}
