/*
 * Reads a weekly report's "statData" object into two totals plus a list of knowledge-point stats,
 * and carries them between components as a Parcelable. The list comes from
 * KnowledgePointStat.getKnowledgePointStats. Parceling writes the list first and then the two
 * counts, and the Parcel constructor reads them back in that order.
 */
package cn.j0.yijiao.dao.bean.weekly;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Statistics of one weekly report, handed to its analysis tab.
 */
public class StatData implements Parcelable {
    private ArrayList<KnowledgePointStat> knowledgePointStats;
    private int examCount;
    private int wrongCount;

    /**
     * Exams done in the week.
     */
    public int getExamCount() {
        return examCount;
    }

    /**
     * Those of them in the wrong-question notebook.
     */
    public int getWrongCount() {
        return wrongCount;
    }

    /**
     * Null when the report has no knowledge points.
     */
    public ArrayList<KnowledgePointStat> getKnowledgePointStats() {
        return knowledgePointStats;
    }

    /**
     * Reads the response's "statData" object. Returns null when it is missing.
     */
    public static StatData getStatDataFromJsonObject(JSONObject response) {
        JSONObject jsonObject = response.getJSONObject("statData");
        // A reply without statData gives null rather than an object with zero counts.
        if (jsonObject == null) {
            return null;
        }
        StatData statData = new StatData();
        statData.examCount = jsonObject.getIntValue("examCount");
        statData.wrongCount = jsonObject.getIntValue("wrongCount");
        statData.knowledgePointStats = KnowledgePointStat.getKnowledgePointStats(
                jsonObject.getJSONArray("knowledgePointStats"));
        return statData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a null marker, and createTypedArrayList turns it
        // back into null, so the no-points case survives a round trip.
        dest.writeTypedList(this.knowledgePointStats);
        dest.writeInt(this.examCount);
        dest.writeInt(this.wrongCount);
    }

    public StatData() {
    }

    protected StatData(Parcel in) {
        // Each element is rebuilt with KnowledgePointStat.CREATOR, so that class's parcel layout
        // must match what writeTypedList wrote.
        this.knowledgePointStats = in.createTypedArrayList(KnowledgePointStat.CREATOR);
        this.examCount = in.readInt();
        this.wrongCount = in.readInt();
    }

    public static final Parcelable.Creator<StatData> CREATOR = new Parcelable.Creator<StatData>() {
        @Override
        public StatData createFromParcel(Parcel source) {
            return new StatData(source);
        }

        @Override
        public StatData[] newArray(int size) {
            return new StatData[size];
        }
    };
}
