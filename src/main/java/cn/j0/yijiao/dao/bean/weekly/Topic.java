/*
 * Parses the topics in a weekly report's reply into Topic objects and passes them between
 * components as a Parcelable holding the topic id and name. The Parcel constructor reads the int
 * id and then the string name, in the order writeToParcel wrote them.
 */
package cn.j0.yijiao.dao.bean.weekly;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic of a weekly report; its id loads the topic's content.
 */
public class Topic implements Parcelable {
    private int topicId;
    private String topicName;

    public int getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    /**
     * Reads the response's "topics" array into an ArrayList. Returns null when it is missing or
     * empty.
     */
    public static List<Topic> topicsFormJSONObject(JSONObject response) {
        // Stays null unless the array has at least one element, so callers get null, not an empty
        // list, when there are no topics.
        ArrayList<Topic> topics = null;
        JSONArray jsonArray = response.getJSONArray("topics");
        if (jsonArray != null && !jsonArray.isEmpty()) {
            topics = new ArrayList<Topic>(jsonArray.size());
            for (Object item : jsonArray) {
                // Each element is cast to JSONObject. A missing topicId becomes 0 and a missing
                // topicName becomes null.
                JSONObject jsonObject = (JSONObject) item;
                Topic topic = new Topic();
                topic.topicId = jsonObject.getIntValue("topicId");
                topic.topicName = jsonObject.getString("topicName");
                topics.add(topic);
            }
        }
        return topics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.topicId);
        dest.writeString(this.topicName);
    }

    public Topic() {
    }

    protected Topic(Parcel in) {
        this.topicId = in.readInt();
        this.topicName = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild a Topic, or an array of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
