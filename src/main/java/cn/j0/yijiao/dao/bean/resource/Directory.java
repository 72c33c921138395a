/*
 * Holds a folder record (creation time, id and name) that is filled from a fastjson array.
 * createTime and id can only be set by the parser; name also has a setter.
 */
package cn.j0.yijiao.dao.bean.resource;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Directory {
    private String createTime;
    private String id;
    private String name;

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns one Directory per element in
     * array order. Each element must be a JSONObject, and missing keys leave the fields null.
     */
    public static List<Directory> getDirectorysFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return null;
        }

        List<Directory> directorys = new ArrayList<>(jsonArray.size());
        for (Object e : jsonArray) {
            JSONObject directoryObject = (JSONObject) e;
            Directory directory = new Directory();
            directory.createTime = directoryObject.getString("createTime");
            directory.id = directoryObject.getString("id");
            directory.name = directoryObject.getString("name");
            directorys.add(directory);
        }
        return directorys;
    }
}
