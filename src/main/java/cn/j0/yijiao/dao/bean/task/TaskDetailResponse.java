/*
 * Wraps the reply for one task's details. getScannedTaskDetailResponseFromJsonObject sets the
 * inherited message and status, and parses the attachment and task sub-objects with their own
 * factories. A null input returns null, and a missing task object leaves task null.
 */
package cn.j0.yijiao.dao.bean.task;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

public class TaskDetailResponse extends BaseResponse {
  private Attachment attachment;
  private Task task;

  public Attachment getAttachment() {
    return attachment;
  }

  public Task getTask() {
    return task;
  }

  public static TaskDetailResponse getScannedTaskDetailResponseFromJsonObject(JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    } else {
      TaskDetailResponse response = new TaskDetailResponse();
      response.attachment = Attachment.getAttachmentFromJsonObject(jsonObject.getJSONObject("attachment"));
      response.message = jsonObject.getString("message");
      response.status = jsonObject.getIntValue("status");
      response.task = Task.getTaskFromJsonObject(jsonObject.getJSONObject("task"));
      return response;
    }
  }
}
