/*
 * Holds one task attachment whose kind is given by attachMode, with only the payload fields for
 * that kind filled. getAttachmentFromJsonObject reads attachMode first, then passes the matching
 * sub-object or array to the parser of the matching bean type and leaves every other payload field
 * at null or zero. The class offers getters only, so that factory is the one place its fields are
 * set. It names two different Attachment types, this one and the resource one, and the resource
 * one is always written fully qualified.
 */
package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Attachment implements Serializable {
    /**
     * Resource attachments, filled only in mode ATTACH_MODE_OTHERS (99) and null for every other
     * mode.
     */
    private ArrayList<cn.j0.yijiao.dao.bean.resource.Attachment> attach;
    private AttachExampaperExam attachExampaperExam;
    private int attachMode;
    private AttachExam attachExam;
    private ArrayList<AttachWord> attachWords;
    private AttachReadtext attachReadtext;
    private String writingContent;
    private List<AttachSpoken> attachSpokens;
    /**
     * Read only in ATTACH_MODE_YIJIAO (8), together with attachSpokens, and stays 0.0 in any other
     * mode.
     */
    private double lowestScore;

    public ArrayList<cn.j0.yijiao.dao.bean.resource.Attachment> getAttach() {
        return attach;
    }

    public AttachExampaperExam getAttachExampaperExam() {
        return attachExampaperExam;
    }

    @AttachMode
    public int getAttachMode() {
        return attachMode;
    }

    public AttachExam getAttachExam() {
        return attachExam;
    }

    public ArrayList<AttachWord> getAttachWords() {
        return attachWords;
    }

    public AttachReadtext getAttachReadtext() {
        return attachReadtext;
    }

    public String getWritingContent() {
        return writingContent;
    }

    public List<AttachSpoken> getAttachSpokens() {
        return attachSpokens;
    }

    public double getLowestScore() {
        return lowestScore;
    }

    /**
     * 1 workbookExam
     * 2 exampaperExam
     * 3 词汇
     * 4 跟读文本
     * 5 写作
     * 8 spoken
     * 99 other
     */
    public static final int ATTACH_MODE_WORKBOOKEXAM = 1;
    public static final int ATTACH_MODE_EXAMPAPEREXAM = 2;
    public static final int ATTACH_MODE_WORDS = 3;
    public static final int ATTACH_MODE_READTEXT = 4;
    public static final int ATTACH_MODE_WRITING = 5;
    public static final int ATTACH_MODE_YIJIAO = 8;
    public static final int ATTACH_MODE_OTHERS = 99;

    /**
     * Marker annotation placed on getAttachMode; it declares no members and gives no retention or
     * target.
     */
    public @interface AttachMode {
    }


    /**
     * Returns null for a null argument. Otherwise the switch picks the payload by attachMode. If
     * the key is missing, getIntValue yields 0, which matches no case. So does any value outside 1
     * to 5, 8 and 99, for example 6. The result then carries only its mode, and all payloads stay
     * null. When the key for the chosen mode is absent, null is handed to that mode's sub-parser.
     */
    public static Attachment getAttachmentFromJsonObject(JSONObject attachmentObject) {
        Attachment attachment = null;
        if (attachmentObject != null) {
            attachment = new Attachment();
            // Has to be set before the switch, because the switch dispatches on getAttachMode().
            attachment.attachMode = attachmentObject.getIntValue("attachMode");
            switch (attachment.getAttachMode()) {
                case ATTACH_MODE_WORKBOOKEXAM:
                    attachment.attachExam = AttachExam
                            .getAttachWorkbookExamFromJsonObject(attachmentObject.getJSONObject("attachExam"));
                    break;
                case ATTACH_MODE_EXAMPAPEREXAM:
                    attachment.attachExampaperExam = AttachExampaperExam
                            .getAttachExampaperExamFromJsonObject(attachmentObject.getJSONObject("attachExampaperExam"));
                    break;
                case ATTACH_MODE_WORDS:
                    attachment.attachWords = AttachWord
                            .getAttachWordsFromJsonArray(attachmentObject.getJSONArray("attachWords"));
                    break;
                case ATTACH_MODE_READTEXT:
                    attachment.attachReadtext = AttachReadtext
                            .getAttachReadtextFromJsonObject(attachmentObject.getJSONObject("attachReadtext"));
                    break;
                case ATTACH_MODE_WRITING:
                    attachment.writingContent = attachmentObject.getString("writingContent");
                    break;
                case ATTACH_MODE_YIJIAO:
                    attachment.attachSpokens = AttachSpoken
                            .getAttachSpokensFromJsonArray(attachmentObject.getJSONArray("attachSpokens"));
                    attachment.lowestScore = attachmentObject.getDoubleValue("lowestScore");
                    break;
                case ATTACH_MODE_OTHERS:
                    attachment.attach = cn.j0.yijiao.dao.bean.resource.Attachment
                            .getAttachsFromJsonArray(attachmentObject.getJSONArray("attach"));
                    break;
            }
        }
        return attachment;
    }

    @Override
    public String toString() {
        return "Attachment{" +
                "attach=" + attach +
                ", attachExampaperExam=" + attachExampaperExam +
                ", attachMode=" + attachMode +
                ", attachExam=" + attachExam +
                ", attachWords=" + attachWords +
                ", attachReadtext=" + attachReadtext +
                ", writingContent='" + writingContent + '\'' +
                ", attachSpokens=" + attachSpokens +
                '}';
    }

}
