package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Workbook entry with public fields. It is built from JSON by getTasksFromJsonArray.
 */
public class ShuJiaBook implements Serializable {

    public String workbookId;
    public String title;
    public String suiteExampaperType;

    @JSONField(serialize = false)
    public static List<ShuJiaBook> getTasksFromJsonArray(JSONArray list) {
        List<ShuJiaBook> tasks;
        if (list != null && !list.isEmpty()) {
            tasks = new ArrayList<>(list.size());
            for (Object obj : list) {
                JSONObject jsonObject = (JSONObject) obj;
                ShuJiaBook book = commGetTask(jsonObject);
                tasks.add(book);
            }
        } else {
            tasks = null;
        }
        return tasks;
    }

    @JSONField(serialize = false)
    private static ShuJiaBook commGetTask(JSONObject jsonObject) {
        ShuJiaBook book = new ShuJiaBook();
        book.workbookId = jsonObject.getString("workbookId");
        book.title = jsonObject.getString("title");
        book.suiteExampaperType = jsonObject.getString("suiteExampaperType");
        return book;
    }
}
