/*
 * New-task push message. The constructor tags it as PushType.task, and the parser copies only
 * group_id and group_name. getNotificationInfo reads the raw JSON directly without creating or
 * saving a PushTask.
 */
package cn.j0.yijiao.dao.bean.push;

import com.alibaba.fastjson.JSONObject;

public class PushTask {
	private String _type;
	private int _groupId;
	private String _groupName;
	private int _sId;
	private long _receiveDate;

	public PushTask() {
		_type = PushType.task;
	}

	public int getGroupId() {
		return _groupId;
	}

	public void setGroupId(int groupId) {
		_groupId = groupId;
	}

	public String getGroupName() {
		return _groupName;
	}

	public void setGroupName(String groupName) {
		_groupName = groupName;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	public int getSId() {
		return _sId;
	}

	public void setSId(int sId) {
		_sId = sId;
	}

	public long getReceiveDate() {
		return _receiveDate;
	}

	public void setReceiveDate(long receiveDate) {
		_receiveDate = receiveDate;
	}

	/**
	 * A missing group_id becomes 0, and a missing group_name becomes null.
	 */
	public static PushTask pushTaskFormJSONObject(JSONObject jobj) {
		PushTask pushTask = new PushTask();
		pushTask.setGroupId(jobj.getIntValue("group_id"));
		pushTask.setGroupName(jobj.getString("group_name"));
		return pushTask;
	}

	/**
	 * Returns three entries in the order fixed title, message, task_id. The extra third entry is
	 * what sets this apart from the two-entry array returned by PushComment.
	 */
	public static String[] getNotificationInfo(JSONObject data) {
		return new String[] { "新作业", data.getString("message"), data.getString("task_id") };
	}

}
