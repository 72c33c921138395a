/*
 * Holds one knowledge point of a note, as a category id and name. A static parser builds a list of
 * these from a fastjson array, one object per element in order. A null or empty array gives null.
 */
package cn.j0.yijiao.dao.bean.wrong.notedetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记详情页 - 知识点
 */

public class KnowledgePoint {


    /**
     * An id of 0 can also mean the key was absent, because the parser reads it with getIntValue.
     */
    private int sysCategoryId;
    private String sysCategoryName;

    public int getSysCategoryId() {
        return sysCategoryId;
    }

    public void setSysCategoryId(int sysCategoryId) {
        this.sysCategoryId = sysCategoryId;
    }

    public String getSysCategoryName() {
        return sysCategoryName;
    }

    public void setSysCategoryName(String sysCategoryName) {
        this.sysCategoryName = sysCategoryName;
    }

    /**
     * A missing sysCategoryId reads as 0 and a missing name reads as null. Elements that are not
     * JSON objects make the cast throw ClassCastException.
     */
    public static List<KnowledgePoint> getKnowledgePoints(JSONArray jsonArray) {
        List<KnowledgePoint> knowledgePoints = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            knowledgePoints = new ArrayList<KnowledgePoint>(jsonArray.size());
            KnowledgePoint knowledgePoint = null;
            JSONObject jsonObject = null;
            for (Object item : jsonArray) {//取value
                jsonObject = (JSONObject) item;
                knowledgePoint = new KnowledgePoint();
                knowledgePoint.setSysCategoryId(jsonObject.getIntValue("sysCategoryId"));
                knowledgePoint.setSysCategoryName(jsonObject.getString("sysCategoryName"));
                knowledgePoints.add(knowledgePoint);
            }
        }
        return knowledgePoints;
    }
}
