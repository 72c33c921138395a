package cn.j0.yijiao.dao.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An exam of a knowledge point. The stem is an image URL when displayType is 0, else HTML.
 */
public class Exam {
    private int inNotebook;
    private int displayType;
    private String stem;

    /**
     * 0 when the exam is not in the user's notebook.
     */
    public int getInNotebook() {
        return inNotebook;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getStem() {
        return stem;
    }

    /**
     * Reads the response's "exams" array. Returns null when it is missing or empty.
     */
    public static List<Exam> examsFormJSONObject(JSONObject response) {
        List<Exam> exams = null;
        JSONArray jsonArray = response.getJSONArray("exams");
        if (jsonArray != null && !jsonArray.isEmpty()) {
            exams = new ArrayList<Exam>(jsonArray.size());
            for (Object item : jsonArray) {
                JSONObject jsonObject = (JSONObject) item;
                Exam exam = new Exam();
                exam.inNotebook = jsonObject.getIntValue("inNotebook");
                exam.displayType = jsonObject.getIntValue("displayType");
                exam.stem = jsonObject.getString("stem");
                exams.add(exam);
            }
        }
        return exams;
    }
}
