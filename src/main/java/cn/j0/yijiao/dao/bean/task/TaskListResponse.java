/*
 * Wraps a task list reply. The array comes from the data key through Task.getTasksFromJsonArray,
 * so tasks is null, not empty, when data is missing or empty. status becomes 0 when absent.
 */
package cn.j0.yijiao.dao.bean.task;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class TaskListResponse extends BaseResponse {
  private List<Task> tasks;

  public List<Task> getTasks() {
    return tasks;
  }

  public static TaskListResponse getTaskListResponseFromJsonObject(JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    } else {
      TaskListResponse response = new TaskListResponse();
      response.tasks = Task.getTasksFromJsonArray(jsonObject.getJSONArray("data"));
      response.status = jsonObject.getIntValue("status");
      response.message = jsonObject.getString("message");
      return response;
    }
  }
}
