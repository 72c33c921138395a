/*
 * Holds one solution approach of a note, as content and a type name. A static parser builds a list
 * of these from a fastjson array, one object per element in order. A null or empty array gives
 * null.
 */
package cn.j0.yijiao.dao.bean.wrong.notedetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记详情页 - 解题思路
 */

public class Solution {


    /**
     * The field names match the snake_case JSON keys solution_content and solution_type_name that
     * the parser reads.
     */
    private String solution_content;
    private String solution_type_name;

    public String getSolution_content() {
        return solution_content;
    }

    public void setSolution_content(String solution_content) {
        this.solution_content = solution_content;
    }

    public String getSolution_type_name() {
        return solution_type_name;
    }

    public void setSolution_type_name(String solution_type_name) {
        this.solution_type_name = solution_type_name;
    }

    /**
     * Both fields are strings read with getString, so absent keys leave null. Each element must be
     * a JSON object, or the cast throws ClassCastException.
     */
    public static List<Solution> getSolutions(JSONArray jsonArray) {
        List<Solution> solutions = null;
        if (jsonArray != null && !jsonArray.isEmpty()) {
            solutions = new ArrayList<Solution>(jsonArray.size());
            Solution solution = null;
            JSONObject jsonObject = null;
            for (Object item : jsonArray) {//取value
                jsonObject = (JSONObject) item;
                solution = new Solution();
                solution.setSolution_content(jsonObject.getString("solution_content"));
                solution.setSolution_type_name(jsonObject.getString("solution_type_name"));
                solutions.add(solution);
            }
        }
        return solutions;
    }
}
