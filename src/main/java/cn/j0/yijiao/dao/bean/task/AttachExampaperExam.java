/*
 * Holds an exam-paper attachment, an id and title plus the image and thumbnail URLs of its pages,
 * filled only by the static JSON factory since the class exposes getters alone.
 */
package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttachExampaperExam implements Serializable {
    private String exampaperId;
    private List<String> pageImgUrls;
    private List<String> pageThumbnailUrls;
    private String title;

    public String getExampaperId() {
        return exampaperId;
    }

    public List<String> getPageImgUrls() {
        return pageImgUrls;
    }

    public List<String> getPageThumbnailUrls() {
        return pageThumbnailUrls;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns null for a null object. The two URL lists stay null when their array is missing or
     * empty, and otherwise keep the array order; each element is cast to String, so every entry
     * must be a JSON string.
     */
    public static AttachExampaperExam getAttachExampaperExamFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        AttachExampaperExam attachExampaperExam = new AttachExampaperExam();
        attachExampaperExam.exampaperId = jsonObject.getString("exampaperId");
        JSONArray pageImgUrlArray = jsonObject.getJSONArray("pageImgUrls");
        if (pageImgUrlArray != null && !pageImgUrlArray.isEmpty()){
            attachExampaperExam.pageImgUrls = new ArrayList<>(pageImgUrlArray.size());
            for (Object object : pageImgUrlArray) {
                attachExampaperExam.pageImgUrls.add((String)object);
            }
        }

        // Read independently of pageImgUrls, so the two lists may differ in length, or one may be
        // null while the other is filled.
        JSONArray pageThumbnailUrlJsonArray = jsonObject.getJSONArray("pageThumbnailUrls");
        if (pageThumbnailUrlJsonArray != null && !pageThumbnailUrlJsonArray.isEmpty()) {
            attachExampaperExam.pageThumbnailUrls = new ArrayList<>(pageThumbnailUrlJsonArray.size());
            for (Object object : pageThumbnailUrlJsonArray) {
                attachExampaperExam.pageThumbnailUrls.add((String)object);
            }
        }

        attachExampaperExam.title = jsonObject.getString("title");

        return attachExampaperExam;
    }
}
