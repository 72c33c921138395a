/*
 * Holds one received message and builds lists of them from a JSON reply: messageFormJSONObject
 * walks the "messages" array and hands each element to messageFromJSONObject, which copies six
 * fields by key. The read flag is the only field with a setter, so it is the only one that can
 * change after parsing.
 */
package cn.j0.yijiao.dao.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A received message. readFlag 1 means read.
 */
public class Message implements Serializable {
    private int messageId;
    /**
     * getIntValue turns a missing key into 0, so a message without a flag counts as not read.
     */
    private int readFlag;
    private String title;
    private String content;
    private String fromNickname;
    private String receiveDatetime;

    public int getMessageId() {
        return messageId;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public String getReceiveDatetime() {
        return receiveDatetime;
    }

    /**
     * Reads the response's "messages" array. Returns null when it is missing or empty.
     */
    public static List<Message> messageFormJSONObject(JSONObject response) {
        List<Message> messages = null;
        JSONArray jsonArray = response.getJSONArray("messages");
        if (jsonArray != null && !jsonArray.isEmpty()) {
            messages = new ArrayList<Message>(jsonArray.size());
            for (Object item : jsonArray) {
                // Each element is cast to JSONObject, so a non-object element makes the cast throw
                // ClassCastException.
                messages.add(messageFromJSONObject((JSONObject) item));
            }
        }
        return messages;
    }

    /**
     * Reads one message object.
     */
    public static Message messageFromJSONObject(JSONObject jsonObject) {
        Message message = new Message();
        // Missing numeric keys become 0 through getIntValue, while missing text keys stay null
        // through getString.
        message.messageId = jsonObject.getIntValue("messageId");
        message.readFlag = jsonObject.getIntValue("readFlag");
        message.title = jsonObject.getString("title");
        message.content = jsonObject.getString("content");
        message.fromNickname = jsonObject.getString("fromNickname");
        message.receiveDatetime = jsonObject.getString("receiveDatetime");
        return message;
    }
}
