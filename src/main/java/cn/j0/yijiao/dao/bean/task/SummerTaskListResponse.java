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
     * Returns null for a null object. The response must contain a "pageInfo" object, and the tasks
     * are read from its "list" array.
     */
    public static SummerTaskListResponse getTaskListResponseFromJsonObject(JSONObject taskListJsonObject) {
        SummerTaskListResponse taskListResponse = null;
        if (taskListJsonObject != null) {
            taskListResponse = new SummerTaskListResponse();
            taskListResponse.tasks = Task.getTasksFromJsonArray(
                    taskListJsonObject.getJSONObject("pageInfo").getJSONArray("list"));
            taskListResponse.status = taskListJsonObject.getIntValue("status");
            taskListResponse.message = taskListJsonObject.getString("message");

        }
        return taskListResponse;
    }
}
