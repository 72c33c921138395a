/*
 * Holds the student's own answer on the note detail page, built from one JSON object.
 */
package cn.j0.yijiao.dao.bean.wrong.notedetail;

import com.alibaba.fastjson.JSONObject;

/**
 * 错题 - 笔记详情页面 - 我的答案
 */
public class MyAnswer {

    /**
     * 1、2 图片地址，3 文字
     */
    private int answerType;
    private String answerContent;

    public int getAnswerType() {
        return answerType;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    /**
     * Returns null when the object is null.
     */
    public static MyAnswer getMyAnswerFromObject(JSONObject jsonObject) {
        MyAnswer myAnswer = null;
        if (jsonObject != null) {
            myAnswer = new MyAnswer();
            // A missing "answerType" reads as 0, a value outside the documented 1, 2 and 3.
            myAnswer.answerType = jsonObject.getIntValue("answerType");
            myAnswer.answerContent = jsonObject.getString("answerContent");
        }
        return myAnswer;
    }
}
