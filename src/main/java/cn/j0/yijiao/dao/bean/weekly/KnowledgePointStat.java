/*
 * Parses a weekly report's per-knowledge-point statistics from a JSON array and sends them between
 * components as a Parcelable. getKnowledgePointStats builds the ArrayList that StatData stores.
 * StatData writes that list with writeTypedList and rebuilds it through this class's CREATOR. For
 * that reason the field order in writeToParcel and the Parcel constructor must stay identical: id,
 * name, exam count, then wrong count.
 */
package cn.j0.yijiao.dao.bean.weekly;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * A knowledge point of a weekly report; its id selects the exams shown for it.
 */
public class KnowledgePointStat implements Parcelable {
    private int sysCategoryId;
    private String sysCategoryName;
    private int examCount;
    private int wrongCount;

    public int getSysCategoryId() {
        return sysCategoryId;
    }

    public String getSysCategoryName() {
        return sysCategoryName;
    }

    /**
     * Exams of this point done in the week.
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
     * Returns null for a null or empty array.
     */
    public static ArrayList<KnowledgePointStat> getKnowledgePointStats(JSONArray jsonArray) {
        // The ArrayList type matches the field StatData stores the result in. It stays null unless
        // the array has elements.
        ArrayList<KnowledgePointStat> stats = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            stats = new ArrayList<KnowledgePointStat>(jsonArray.size());
            for (Object item : jsonArray) {
                JSONObject jsonObject = (JSONObject) item;
                KnowledgePointStat stat = new KnowledgePointStat();
                // getIntValue maps a missing number to 0, so a point with no counts shows 0 exams
                // and 0 wrong.
                stat.sysCategoryId = jsonObject.getIntValue("sysCategoryId");
                stat.sysCategoryName = jsonObject.getString("sysCategoryName");
                stat.examCount = jsonObject.getIntValue("examCount");
                stat.wrongCount = jsonObject.getIntValue("wrongCount");
                stats.add(stat);
            }
        }
        return stats;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name, examCount and wrongCount. A point with id 7, 12 exams and 3 wrong comes
        // back with those values only because the constructor reads in this same sequence.
        dest.writeInt(this.sysCategoryId);
        dest.writeString(this.sysCategoryName);
        dest.writeInt(this.examCount);
        dest.writeInt(this.wrongCount);
    }

    public KnowledgePointStat() {
    }

    protected KnowledgePointStat(Parcel in) {
        this.sysCategoryId = in.readInt();
        this.sysCategoryName = in.readString();
        this.examCount = in.readInt();
        this.wrongCount = in.readInt();
    }

    /**
     * StatData's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild its
     * list.
     */
    public static final Parcelable.Creator<KnowledgePointStat> CREATOR = new Parcelable.Creator<KnowledgePointStat>() {
        @Override
        public KnowledgePointStat createFromParcel(Parcel source) {
            return new KnowledgePointStat(source);
        }

        @Override
        public KnowledgePointStat[] newArray(int size) {
            return new KnowledgePointStat[size];
        }
    };
}
