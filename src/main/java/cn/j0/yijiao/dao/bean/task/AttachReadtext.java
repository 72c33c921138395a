/*
 * Read-text attachment bean built from a JSONObject by its static factory, with getters only,
 * holding the text content, id, type, order and title.
 */
package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class AttachReadtext implements Serializable {
    /**
     * Known readtextType values; a missing key parses as 0, which matches neither.
     */
    public static final int READTEXT_TYPE_LESSON = 1;
    public static final int READTEXT_TYPE_ARTIFICIAL = 2;

    /**
     * Marker annotation on getReadtextType pointing at the constants above; it has no members and
     * nothing here checks it.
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
     * Returns null for a null object, otherwise copies each key into the same-named field.
     */
    public static AttachReadtext getAttachReadtextFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AttachReadtext attachReadtext = new AttachReadtext();

        attachReadtext.content = jsonObject.getString("content");
        attachReadtext.readtextId = jsonObject.getString("readtextId");
        attachReadtext.readtextType = jsonObject.getIntValue("readtextType");
        attachReadtext.sequence = jsonObject.getIntValue("sequence");
        attachReadtext.title = jsonObject.getString("title");

        return attachReadtext;
    }
}
