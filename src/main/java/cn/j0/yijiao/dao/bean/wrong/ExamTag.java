/*
 * Holds one exam tag (count, id and name), builds lists of tags from fastjson arrays, and lets
 * tags pass between Android components as a Parcelable. Both list builders walk the array in order
 * and create one new ExamTag per element. They return null rather than an empty list when the
 * array is null or empty. The parcel write and the parcel constructor handle the three fields in
 * the same order, and the Parcel format depends on that order.
 */
package cn.j0.yijiao.dao.bean.wrong;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExamTag  implements Parcelable {


    private int examCount;
    private int examTagId;
    private String examTagName;

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public int getExamTagId() {
        return examTagId;
    }

    public void setExamTagId(int examTagId) {
        this.examTagId = examTagId;
    }

    public String getExamTagName() {
        return examTagName;
    }

    public void setExamTagName(String examTagName) {
        this.examTagName = examTagName;
    }

    /**
     * Fills all three fields. A missing examCount or examTagId key reads as 0 through getIntValue,
     * and a missing examTagName reads as null. Each element must be a JSON object, or the cast
     * throws ClassCastException. Example: [{"examTagId":3,"examTagName":"x"}] gives one tag with
     * id 3, name x and count 0.
     */
    public static List<ExamTag> getNoteInfoExamTags(JSONArray  jsonArray) {
            List<ExamTag> examTags = null;
        if (jsonArray != null&& !jsonArray.isEmpty()) {
            examTags = new ArrayList<ExamTag>(jsonArray.size());
            ExamTag examTag = null;
            JSONObject jsonObject = null;
            for (Object item : jsonArray) {//取value
                jsonObject = (JSONObject) item;
                examTag = new ExamTag();
                examTag.setExamCount(jsonObject.getIntValue("examCount"));
                examTag.setExamTagId(jsonObject.getIntValue("examTagId"));
                examTag.setExamTagName(jsonObject.getString("examTagName"));
                examTags.add(examTag);
            }
        }
        return examTags;
    }

    /**
     * Does the same walk as getNoteInfoExamTags but leaves examCount at 0. It returns an
     * ArrayList, which matches the declared type of Exam's examTags field.
     */
    public static ArrayList<ExamTag> getNoteDetailExamTags(JSONArray  jsonArray) {
        ArrayList<ExamTag> examTags = null;
        if (jsonArray != null&& !jsonArray.isEmpty()) {
            examTags = new ArrayList<ExamTag>(jsonArray.size());
            ExamTag examTag = null;
            JSONObject jsonObject = null;
            for (Object item : jsonArray) {//取value
                jsonObject = (JSONObject) item;
                examTag = new ExamTag();
                examTag.setExamTagId(jsonObject.getIntValue("examTagId"));
                examTag.setExamTagName(jsonObject.getString("examTagName"));
                examTags.add(examTag);
            }
        }
        return examTags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must stay identical to the reads in ExamTag(Parcel). A new field
        // has to go in at the same position in both places.
        dest.writeInt(this.examCount);
        dest.writeInt(this.examTagId);
        dest.writeString(this.examTagName);
    }

    public ExamTag() {
    }

    protected ExamTag(Parcel in) {
        this.examCount = in.readInt();
        this.examTagId = in.readInt();
        this.examTagName = in.readString();
    }

    public static final Parcelable.Creator<ExamTag> CREATOR = new Parcelable.Creator<ExamTag>() {
        @Override
        public ExamTag createFromParcel(Parcel source) {
            return new ExamTag(source);
        }

        @Override
        public ExamTag[] newArray(int size) {
            return new ExamTag[size];
        }
    };
}
