/*
 * Reads the "src" of each image object in a JSON array into an Imgs list.
 */
package cn.j0.yijiao.dao.bean.xclass;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An image of a writing entry.
 */
public class Imgs {
    private String src;

    public String getSrc() {
        return src;
    }

    /**
     * Returns null for a null or empty array.
     */
    public static List<Imgs> imgsFormJSONObject(JSONArray jsonArray) {
        List<Imgs> imgs = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            imgs = new ArrayList<Imgs>(jsonArray.size());
            for (Object item : jsonArray) {
                Imgs img = new Imgs();
                // Each element must be a JSON object; a missing "src" leaves src null.
                img.src = ((JSONObject) item).getString("src");
                imgs.add(img);
            }
        }
        return imgs;
    }
}
