/*
 * Describes a reading text (content, id, type, sequence and title) parsed from a fastjson array.
 * Objects are filled only by the parser, since there are no setters. readtextType is read as a
 * plain int, and its getter carries the ReadtextType marker annotation.
 */
package cn.j0.yijiao.dao.bean.resource;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Text {
    public static final int READTEXT_TYPE_LESSON = 1;
    public static final int READTEXT_TYPE_ARTIFICIAL = 2;

    /**
     * Marker annotation with no members and default retention. It labels int values meant to hold
     * READTEXT_TYPE constants, but nothing here enforces that.
     */
    public @interface ReadtextType {
    }

    private String content;
    private String readtextId;
    private int readtextType;
    private int sequence;
    private String title;

    public String getContent() {
        return content;
    }

    public String getReadtextId() {
        return readtextId;
    }

    @ReadtextType
    public int getReadtextType() {
        return readtextType;
    }

    public int getSequence() {
        return sequence;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns null for a null or empty array. Within each element, missing int keys read as 0 and
     * missing strings as null. The list keeps array order; sequence is copied but not used for
     * sorting.
     */
    public static List<Text> getTextsFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }

        List<Text> texts = new ArrayList<>(jsonArray.size());
        for (Object e : jsonArray) {
            JSONObject textObject = (JSONObject) e;
            Text text = new Text();
            text.content = textObject.getString("content");
            text.readtextId = textObject.getString("readtextId");
            text.readtextType = textObject.getIntValue("readtextType");
            text.sequence = textObject.getIntValue("sequence");
            text.title = textObject.getString("title");

            texts.add(text);
        }
        return texts;
    }
}
