/*
 * Maps a JSON array of book objects onto ShuJiaBook records, each holding three strings copied by
 * key.
 */
package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Workbook entry with public fields. It is built from JSON by getBooksFromJsonArray.
 */
public class ShuJiaBook implements Serializable {

    public String workbookId;
    public String title;
    public String suiteExampaperType;

    @JSONField(serialize = false)
    public static List<ShuJiaBook> getBooksFromJsonArray(JSONArray list) {
        List<ShuJiaBook> books;
        if (list != null && !list.isEmpty()) {
            books = new ArrayList<>(list.size());
            for (Object obj : list) {
                // An element that is not an object throws ClassCastException here.
                JSONObject jsonObject = (JSONObject) obj;
                ShuJiaBook book = commGetBook(jsonObject);
                books.add(book);
            }
        } else {
            books = null;
        }
        return books;
    }

    @JSONField(serialize = false)
    private static ShuJiaBook commGetBook(JSONObject jsonObject) {
        ShuJiaBook book = new ShuJiaBook();
        book.workbookId = jsonObject.getString("workbookId");
        book.title = jsonObject.getString("title");
        book.suiteExampaperType = jsonObject.getString("suiteExampaperType");
        return book;
    }
}
