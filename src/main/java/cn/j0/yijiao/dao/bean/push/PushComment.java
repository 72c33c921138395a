/*
 * Comment push message together with the notification text built from it.
 * pushCommentFormJSONObject fills the snake_case fields and type from the push JSON. It leaves the
 * underscore fields such as _taskName, _content and _taskId unset. getNotificationInfo parses the
 * data, stamps the receive time and saves the comment in PushSession. It then reads the stored
 * comment list and picks the title and body according to how many comments there are, how many
 * tasks they cover and how many mention the current user.
 */
package cn.j0.yijiao.dao.bean.push;

import cn.j0.yijiao.BaseApplication;
import cn.j0.yijiao.R;
import cn.j0.yijiao.dao.bean.User;
import cn.j0.yijiao.session.PushSession;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushComment {
	private String type;
	private String _type;
	private int _userId;
	private String _uuid;
	// value
	private int _taskId;
	private String _taskName;
	private String _content;
	private String _commentsDatetime;
	private int _taskCommentsId;
	private int _sId;
	private long _receiveDate;

	private String _nickname;
	private String _header25;
	private String _header50;
	private String _header75;
	private String _header100;

	private String create_datatime;
	private String message;
	private String student_id;
	private String task_id;
	private String task_name;

	/**
	 * Defaults the type to PushType.comment. pushCommentFormJSONObject replaces it with the JSON
	 * "type" value, which is null when that key is absent.
	 */
	public PushComment() {
		_type = PushType.comment;
	}

	public String getCreate_datatime() {
		return create_datatime;
	}

	public void setCreate_datatime(String create_datatime) {
		this.create_datatime = create_datatime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getCommentsDatetime() {
		return _commentsDatetime;
	}

	public void setCommentsDatetime(String commentsDatetime) {
		_commentsDatetime = commentsDatetime;
	}

	public String getContent() {
		return _content;
	}

	public void setContent(String content) {
		_content = content;
	}

	public String getHeader25() {
		return _header25;
	}

	public void setHeader25(String header25) {
		_header25 = header25;
	}

	public String getHeader50() {
		return _header50;
	}

	public void setHeader50(String header50) {
		_header50 = header50;
	}

	public String getHeader75() {
		return _header75;
	}

	public void setHeader75(String header75) {
		_header75 = header75;
	}

	public String getHeader100() {
		return _header100;
	}

	public void setHeader100(String header100) {
		_header100 = header100;
	}

	public String getNickname() {
		return _nickname;
	}

	public void setNickname(String nickname) {
		_nickname = nickname;
	}

	public int getTaskCommentsId() {
		return _taskCommentsId;
	}

	public void setTaskCommentsId(int taskCommentsId) {
		_taskCommentsId = taskCommentsId;
	}

	public int getTaskId() {
		return _taskId;
	}

	public void setTaskId(int taskId) {
		_taskId = taskId;
	}

	public String getTaskName() {
		return _taskName;
	}

	public void setTaskName(String taskName) {
		_taskName = taskName;
	}

	public int getUserId() {
		return _userId;
	}

	public void setUserId(int userId) {
		_userId = userId;
	}

	public String getUuid() {
		return _uuid;
	}

	public void setUuid(String uuid) {
		_uuid = uuid;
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
	 * jobj must not be null. Note that the JSON key create_datetime is stored through
	 * setCreate_datatime.
	 */
	public static PushComment pushCommentFormJSONObject(JSONObject jobj) {
		PushComment pushComment = new PushComment();
		pushComment.setCreate_datatime(jobj.getString("create_datetime"));
		pushComment.setMessage(jobj.getString("message"));
		pushComment.setStudent_id(jobj.getString("student_id"));
		pushComment.setTask_id(jobj.getString("task_id"));
		pushComment.setTask_name(jobj.getString("task_name"));
		pushComment.setType(jobj.getString("type"));
		return pushComment;
	}

	/**
	 * Returns {title, body}. The comment is saved before the list is read, so the list size
	 * decides the wording. If the list is empty, the title stays the app name and the body stays
	 * null.
	 */
	public static String[] getNotificationInfo(JSONObject data) {
		AppLog.e(data.toString());
		User user = Session.getInstance().getCurrentUser();
		PushSession pushSession = PushSession.getInstance();
		PushComment pushComment = PushComment.pushCommentFormJSONObject(data);
		pushComment.setReceiveDate(new Date().getTime());
		// Saving must come first; reading the list before this call would leave the new comment
		// out of the count.
		pushSession.savePushComment(pushComment);
		List<PushComment> comments = pushSession.getPushComment();
		String[] notification = new String[2];
		notification[0] = BaseApplication.getInstance().getBaseContext().getString(R.string.app_name);
		if (comments.size() == 1) {
			// The parsed comment has no _taskName of its own. It is only preferred when something
			// has set it to a non-empty value; otherwise task_name from the JSON is used.
			if (StringUtil.isEmpty(pushComment.getTaskName())) {
				notification[0] = pushComment.getTask_name();
			} else {
				notification[0] = pushComment.getTaskName();
			}
			if (!StringUtil.isEmpty(pushComment.getContent())) {
				// Uses the current user's name, so a logged-in user must exist. A body containing
				// "@name" is replaced by a fixed @ notice instead of the text.
				if (pushComment.getContent().contains("@" + user.getUserName())) {
					notification[1] = "您收到1条@信息";// @你的评论
				} else {
					notification[1] = pushComment.getContent();// 评论内容
				}
			} else {
				// When content is empty, message is checked instead, so message must not be null
				// here.
				if (pushComment.getMessage().contains("@" + user.getUserName())) {
					notification[1] = "您收到1条@信息";// @你的评论
				} else {
					notification[1] = pushComment.getMessage();// 评论内容
				}
			}
		} else if (comments.size() > 1) {
			// tids holds distinct task ids of comments without an @ mention. aids holds one entry
			// per @ comment, so duplicates are kept. As with one comment, the body is the content,
			// or the message when there is no content.
			List<String> tids = new ArrayList<String>();
			List<Integer> aids = new ArrayList<Integer>();
			for (PushComment comment : comments) {
				// Picks content, or message when content is empty, the same way the single-comment
				// branch does.
				if ((StringUtil.isEmpty(comment.getContent()) ? comment.getMessage() : comment.getContent()).contains("@" + user.getUserName())) {
					// Only the size of aids is used later, so the stored value does not affect the
					// text.
					aids.add(comment.getTaskId());
				} else {
					if (!tids.contains(comment.getTask_id())) {
						tids.add(comment.getTask_id());
					}
				}
			}
			// Example: five stored comments, two mentioning the user, and three on task "7". Then
			// tids is ["7"] and aids has size 2, so the title is the task name and the body is
			// "3条评论, 2条@信息".
			if (tids.size() == 1) {// 单个作业
				notification[0] = StringUtil.isEmpty(pushComment.getTaskName()) ? pushComment.getTask_name() : pushComment.getTaskName();// 作业名称
				if (aids.size() == 0) {
					notification[1] = String.format("%d条评论", comments.size());
				} else {
					notification[1] = String.format("%d条评论, %d条@信息", comments.size() - aids.size(), aids.size());
				}
			} else {// 多个作业
				notification[0] = String.format("您收到%d个作业的通知", tids.size());
				if (aids.size() == 0) {
					notification[1] = String.format("%d条评论", comments.size());
				} else {
					notification[1] = String.format("%d条评论, %d条@信息", comments.size() - aids.size(), aids.size());
				}
			}
		}
		return notification;
	}
}
