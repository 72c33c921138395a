package cn.j0.yijiao.dao.bean.task;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class SummerTaskListResponse extends BaseResponse {

    private List<Task> tasks;

    public SummerTaskListResponse() {
    }

    public List<Task> getTasks() {
        return tasks;
    }

    /**
     * Returns null for a null object. The tasks are read from the "list" array of the "pageInfo"
     * object; without one (an error answer) tasks stay null.
     */
    public static SummerTaskListResponse getTaskListResponseFromJsonObject(JSONObject taskListJsonObject) {
        SummerTaskListResponse taskListResponse = null;
        if (taskListJsonObject != null) {
            taskListResponse = new SummerTaskListResponse();
            JSONObject pageInfo = taskListJsonObject.getJSONObject("pageInfo");
            taskListResponse.tasks = pageInfo == null ? null : Task.getTasksFromJsonArray(pageInfo.getJSONArray("list"));
            taskListResponse.status = taskListJsonObject.getIntValue("status");
            taskListResponse.message = taskListJsonObject.getString("message");

        }
        return taskListResponse;
    }
}
