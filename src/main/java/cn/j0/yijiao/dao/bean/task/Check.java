/*
 * Converts a JSON array into a list of Check records, each holding an int status and five string
 * fields read by key. Instances have getters only, so the converter is where they are filled.
 */
package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Check {
    private int stuTaskStatus;
    private String inclassId;

    public int getStuTaskStatus() {
        return stuTaskStatus;
    }

    public String getInclassId() {
        return inclassId;
    }

    public String getStudentCardId() {
        return studentCardId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Declared after the getters but filled the same way, only by getChecksFromJsonArray.
     */
    private String studentCardId;
    private String userAvatar;
    private String userId;
    private String userName;

    public static List<Check> getChecksFromJsonArray(JSONArray jsonArray){
        List<Check> checks;
        // A null or empty array gives null, not an empty list, so callers must null-check the
        // result.
        if (jsonArray==null||jsonArray.isEmpty()){
            checks = null;
        }else {
            checks = new ArrayList<>(jsonArray.size());
            for (Object object:jsonArray) {
                // Each element must be a JSONObject; any other element type throws
                // ClassCastException. Missing keys give null strings and a status of 0.
                JSONObject jsonObject = (JSONObject) object;
                Check check = new Check();
                check.inclassId = jsonObject.getString("inclassId");
                check.stuTaskStatus = jsonObject.getIntValue("stuTaskStatus");
                check.studentCardId = jsonObject.getString("studentCardId");
                check.userAvatar = jsonObject.getString("userAvatar");
                check.userId = jsonObject.getString("userId");
                check.userName = jsonObject.getString("userName");
                checks.add(check);
            }
        }
        return checks;
    }
}
