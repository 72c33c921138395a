/*
 * Turns a JSON array of carousel entries into Banner objects, keeping only each entry's coverUrl.
 */
package cn.j0.yijiao.dao.bean.ireader;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture of the bookshelf carousel.
 */
public class Banner {
    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns null for a null or empty array.
     */
    public static List<Banner> bannersFromJsonArray(JSONArray jsonArray) {
        List<Banner> banners = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            banners = new ArrayList<Banner>(jsonArray.size());
            for (Object item : jsonArray) {
                Banner banner = new Banner();
                // Each element must be a JSON object, or the cast fails. A missing coverUrl leaves
                // the banner's URL null.
                banner.coverUrl = ((JSONObject) item).getString("coverUrl");
                banners.add(banner);
            }
        }
        return banners;
    }
}
