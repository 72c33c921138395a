/*
 * Models one task record and builds it from fastjson payloads. getTaskFromJsonObject and
 * getTasksFromJsonArray both pass each object to commGetTask. commGetTask copies keys into fields
 * and calls the nested Creator and TaskType parsers for the sub-objects. A missing numeric key
 * becomes 0 through getIntValue or getFloatValue, and a missing text key stays null. A null or
 * empty input gives null rather than an empty result. Fields that have no matching key in
 * commGetTask are filled only through their setters.
 */
package cn.j0.yijiao.dao.bean.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, as are the nested Creator and TaskType it holds, so the whole object graph can be
 * serialized.
 */
public class Task implements Serializable {
  private int assignCount;
  private String assignDatetime;
  private int avgScore;
  private int checkCount;
  private String classId;
  private String className;
  private int commitCount;
  private String commitDatetime;
  private String content;
  private String contentSummary;
  private String createDatetime;
  /** 创建者 */
  private Creator creator;
  private String finishDatetime;
  /**
   * Public, with no getter or setter. It is read from its own key, appfinishDatetime, separately
   * from finishDatetime.
   */
  public String appfinishDatetime;
  private int score;
  private String taskId;
  private int taskStatus;
  /**
   * Set when the payload gives taskType as a plain integer. It stays 0 when that integer read
   * fails or the key is absent.
   */
  public int summerTaskType;//用于获取原始code
  /**
   * Filled only when taskType is a JSON object. It stays null when the payload carries the plain
   * integer form.
   */
  private TaskType taskType;
  private String title;
  /**
   * Filled with getFloatValue, so a missing checkScore key yields 0.
   */
  private float checkScore;
  private int checkStatus;
  /**
   * feedbackContent, feedbackStatus, readDatetime and stuCommitDatetime have no key in
   * commGetTask. A parsed Task therefore holds null or 0 in them until a setter runs.
   */
  private String feedbackContent;
  private int feedbackStatus;
  private String readDatetime;
  private String stuCommitDatetime;
  private int stuTaskStatus;
  private String creatorUserAvatar;
  private String creatorUserId;
  private String creatorUserName;
  /**
   * Kept as text because commGetTask reads them with getString. A numeric JSON value is stored as
   * its decimal string, and a missing key leaves null.
   */
  private String uncheckCount;
  private String uncommitCount;
  private int hasAudition;
  private int submitType;

  public int getAssignCount() {
    return assignCount;
  }

  public void setAssignCount(int assignCount) {
    this.assignCount = assignCount;
  }

  public String getAssignDatetime() {
    return assignDatetime;
  }

  public void setAssignDatetime(String assignDatetime) {
    this.assignDatetime = assignDatetime;
  }

  public int getAvgScore() {
    return avgScore;
  }

  public void setAvgScore(int avgScore) {
    this.avgScore = avgScore;
  }

  public int getCheckCount() {
    return checkCount;
  }

  public void setCheckCount(int checkCount) {
    this.checkCount = checkCount;
  }

  public String getClassId() {
    return classId;
  }

  public void setClassId(String classId) {
    this.classId = classId;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public int getCommitCount() {
    return commitCount;
  }

  public void setCommitCount(int commitCount) {
    this.commitCount = commitCount;
  }

  public String getCommitDatetime() {
    return commitDatetime;
  }

  public void setCommitDatetime(String commitDatetime) {
    this.commitDatetime = commitDatetime;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getContentSummary() {
    return contentSummary;
  }

  public void setContentSummary(String contentSummary) {
    this.contentSummary = contentSummary;
  }

  public String getCreateDatetime() {
    return createDatetime;
  }

  public void setCreateDatetime(String createDatetime) {
    this.createDatetime = createDatetime;
  }

  public Creator getCreator() {
    return creator;
  }

  public void setCreator(Creator creator) {
    this.creator = creator;
  }

  public String getFinishDatetime() {
    return finishDatetime;
  }

  public void setFinishDatetime(String finishDatetime) {
    this.finishDatetime = finishDatetime;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public String getTaskId() {
    return taskId;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public int getTaskStatus() {
    return taskStatus;
  }

  public void setTaskStatus(int taskStatus) {
    this.taskStatus = taskStatus;
  }

  public TaskType getTaskType() {
    return taskType;
  }

  public void setTaskType(TaskType taskType) {
    this.taskType = taskType;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public float getCheckScore() {
    return checkScore;
  }

  public void setCheckScore(int checkScore) {
    this.checkScore = checkScore;
  }

  public int getCheckStatus() {
    return checkStatus;
  }

  public void setCheckStatus(int checkStatus) {
    this.checkStatus = checkStatus;
  }

  public String getFeedbackContent() {
    return feedbackContent;
  }

  public void setFeedbackContent(String feedbackContent) {
    this.feedbackContent = feedbackContent;
  }

  public int getFeedbackStatus() {
    return feedbackStatus;
  }

  public void setFeedbackStatus(int feedbackStatus) {
    this.feedbackStatus = feedbackStatus;
  }

  public String getReadDatetime() {
    return readDatetime;
  }

  public void setReadDatetime(String readDatetime) {
    this.readDatetime = readDatetime;
  }

  public String getStuCommitDatetime() {
    return stuCommitDatetime;
  }

  public void setStuCommitDatetime(String stuCommitDatetime) {
    this.stuCommitDatetime = stuCommitDatetime;
  }

  public int getStuTaskStatus() {
    return stuTaskStatus;
  }

  public void setStuTaskStatus(int stuTaskStatus) {
    this.stuTaskStatus = stuTaskStatus;
  }

  public String getCreatorUserAvatar() {
    return creatorUserAvatar;
  }

  public void setCreatorUserAvatar(String creatorUserAvatar) {
    this.creatorUserAvatar = creatorUserAvatar;
  }

  public String getCreatorUserId() {
    return creatorUserId;
  }

  public void setCreatorUserId(String creatorUserId) {
    this.creatorUserId = creatorUserId;
  }

  public String getCreatorUserName() {
    return creatorUserName;
  }

  public void setCreatorUserName(String creatorUserName) {
    this.creatorUserName = creatorUserName;
  }

  public String getUncheckCount() {
    return uncheckCount;
  }

  public void setUncheckCount(String uncheckCount) {
    this.uncheckCount = uncheckCount;
  }

  public String getUncommitCount() {
    return uncommitCount;
  }

  public void setUncommitCount(String uncommitCount) {
    this.uncommitCount = uncommitCount;
  }

  public int getHasAudition() {
    return hasAudition;
  }

  public void setHasAudition(int hasAudition) {
    this.hasAudition = hasAudition;
  }

  public int getSubmitType() {
    return submitType;
  }

  public void setSubmitType(int submitType) {
    this.submitType = submitType;
  }

  /**
   * Returns null, not an empty list, for a null or empty array, so callers must null-check before
   * iterating. Each element must be a JSONObject; any other element makes the cast throw
   * ClassCastException and aborts the whole list. Order is preserved: an array of three objects
   * yields three Tasks in the same order.
   */
  public static List<Task> getTasksFromJsonArray(JSONArray jsonArray) {
    if (jsonArray == null || jsonArray.isEmpty()) {
      return null;
    } else {
      // Sized to the array, so filling it never triggers a resize.
      List<Task> tasks = new ArrayList<>(jsonArray.size());
      for (Object o : jsonArray) {
        JSONObject jsonObject = (JSONObject) o;
        Task task = commGetTask(jsonObject);
        tasks.add(task);
      }
      return tasks;
    }
  }

  /**
   * Null in, null out. Otherwise it applies the same mapping used for each element of
   * getTasksFromJsonArray.
   */
  public static Task getTaskFromJsonObject(JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    } else {
      return commGetTask(jsonObject);
    }
  }

  /**
   * Expects a non-null object; both public factories check for null before calling it. Each key is
   * read independently, so a partial payload fills what it has and leaves the rest at 0 or null.
   */
  private static Task commGetTask(JSONObject jsonObject) {
    Task task = new Task();
    task.assignCount = jsonObject.getIntValue("assignCount");
    task.assignDatetime = jsonObject.getString("assignDatetime");
    task.avgScore = jsonObject.getIntValue("avgScore");
    task.checkCount = jsonObject.getIntValue("checkCount");
    task.checkScore = jsonObject.getFloatValue("checkScore");
    task.classId = jsonObject.getString("classId");
    task.className = jsonObject.getString("className");
    task.commitCount = jsonObject.getIntValue("commitCount");
    task.commitDatetime = jsonObject.getString("commitDatetime");
    task.content = jsonObject.getString("content");
    task.contentSummary = jsonObject.getString("contentSummary");
    task.createDatetime = jsonObject.getString("createDatetime");
    // The nested creator object and the flat creatorUser keys below are read independently, so a
    // Task may carry both forms, one, or neither. A missing creator object leaves creator null.
    task.creator = Creator.getCreatorFromJsonObject(jsonObject.getJSONObject("creator"));
    task.creatorUserAvatar = jsonObject.getString("creatorUserAvatar");
    task.creatorUserId = jsonObject.getString("creatorUserId");
    task.creatorUserName = jsonObject.getString("creatorUserName");
    task.finishDatetime = jsonObject.getString("finishDatetime");
    task.appfinishDatetime = jsonObject.getString("appfinishDatetime");
    task.score = jsonObject.getIntValue("score");
    task.stuTaskStatus = jsonObject.getIntValue("stuTaskStatus");
    task.taskId = jsonObject.getString("taskId");
    task.taskStatus = jsonObject.getIntValue("taskStatus");
    // "taskType" may be either a plain code or an object
    if (jsonObject.containsKey("taskType")) {
      // The integer read and the object read sit in separate try blocks, so whichever does not fit
      // the value's shape can fail without stopping the other. Failures are swallowed and leave
      // the field at its default. For example, taskType 8 sets summerTaskType to 8 and leaves
      // taskType null. An object such as code 8 with enname and name fills taskType, and
      // summerTaskType stays 0 if the integer read fails.
      try {
        task.summerTaskType = jsonObject.getIntValue("taskType");
      } catch (Exception ignored) {
      }
      try {
        // Covers a present key whose value is JSON null, for which getJSONObject returns null. The
        // object is then fetched again for the actual parse.
        if (jsonObject.getJSONObject("taskType") != null) {
          task.taskType = TaskType.getTaskTypeFromJsonObject(jsonObject.getJSONObject("taskType"));
        }
      } catch (Exception ignored) {
      }
    }
    task.title = jsonObject.getString("title");
    // Stored as strings, unlike the int counters above.
    task.uncheckCount = jsonObject.getString("uncheckCount");
    task.uncommitCount = jsonObject.getString("uncommitCount");
    task.checkStatus = jsonObject.getIntValue("checkStatus");
    task.submitType = jsonObject.getIntValue("submitType");
    task.hasAudition = jsonObject.getIntValue("hasAudition");
    return task;
  }

  /**
   * Prints the fields in declaration order but skips appfinishDatetime, summerTaskType,
   * hasAudition and submitType. Creator and TaskType do not override toString, so creator and
   * taskType appear in Object's default class-name-and-hash form.
   */
  @Override
  public String toString() {
    return "Task{" + "assignCount=" + assignCount + ", assignDatetime='" + assignDatetime + '\'' + ", avgScore=" + avgScore + ", checkCount=" + checkCount + ", classId='" + classId + '\'' + ", className='" + className + '\'' + ", commitCount=" + commitCount + ", commitDatetime='" + commitDatetime + '\'' + ", content='" + content + '\'' + ", contentSummary='" + contentSummary + '\'' + ", createDatetime='" + createDatetime + '\'' + ", creator=" + creator + ", finishDatetime='" + finishDatetime + '\'' + ", score=" + score + ", taskId='" + taskId + '\'' + ", taskStatus=" + taskStatus + ", taskType=" + taskType + ", title='" + title + '\'' + ", checkScore=" + checkScore + ", checkStatus=" + checkStatus + ", feedbackContent='" + feedbackContent + '\'' + ", feedbackStatus=" + feedbackStatus + ", readDatetime='" + readDatetime + '\'' + ", stuCommitDatetime='" + stuCommitDatetime + '\'' + ", stuTaskStatus=" + stuTaskStatus + ", creatorUserAvatar='" + creatorUserAvatar + '\'' + ", creatorUserId='" + creatorUserId + '\'' + ", creatorUserName='" + creatorUserName + '\'' + ", uncheckCount='" + uncheckCount + '\'' + ", uncommitCount='" + uncommitCount + '\'' + '}';
  }

  /**
   * Parsed form of the creator key. It has getters but no setters, so only
   * getCreatorFromJsonObject fills it.
   */
  public static class Creator implements Serializable {
    private String userAvatar;
    private String userId;
    private String userName;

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
     * Returns null for a null object. Missing userAvatar, userId or userName keys stay null.
     */
    public static Creator getCreatorFromJsonObject(JSONObject jsonObject) {
      if (jsonObject == null) {
        return null;
      } else {
        Creator creator = new Creator();
        creator.userAvatar = jsonObject.getString("userAvatar");
        creator.userId = jsonObject.getString("userId");
        creator.userName = jsonObject.getString("userName");
        return creator;
      }
    }
  }

  /**
   * Parsed form of taskType when the payload gives it as a JSON object with code, enname and name.
   * Like Creator, it is filled only by its factory.
   */
  public static class TaskType implements Serializable {
    private int code;
    private String enname;
    private String name;

    /**
     * Marker annotation with no members, applied to getCode. Nothing in this class checks the
     * returned value against it.
     */
    public @interface TaskTypeCode {

    }

    /**
     * Known values for code. Parsing copies whatever integer the payload holds, so code is not
     * limited to these constants.
     */
    public static final int TASKTYPE_CODE_OTHERS = 99;
    public static final int TASKTYPE_CODE_EXERCISE_BOOKS_SCANNED = 1;
    public static final int TASKTYPE_CODE_EXAM_PAPERS_SCANNED = 2;
    public static final int TASKTYPE_CODE_WORD = 3;
    public static final int TASKTYPE_CODE_READ = 4;
    public static final int TASKTYPE_CODE_WRITE = 5;
    public static final int TASKTYPE_YIJIAO_READING = 8;
    public static final int TASKTYPE_YIJIAO_LESTEN_FREE = 9;

    @TaskType.TaskTypeCode
    public int getCode() {
      return code;
    }

    public String getEnname() {
      return enname;
    }

    public String getName() {
      return name;
    }

    /**
     * Returns null for a null object. A missing code becomes 0 through getIntValue, which matches
     * none of the constants above.
     */
    public static TaskType getTaskTypeFromJsonObject(JSONObject jsonObject) {
      if (jsonObject == null) {
        return null;
      } else {
        TaskType taskType = new TaskType();
        taskType.code = jsonObject.getIntValue("code");
        taskType.enname = jsonObject.getString("enname");
        taskType.name = jsonObject.getString("name");
        return taskType;
      }
    }
  }
}
