/*
 * Wraps the app server's endpoints for classes (called groups here), tasks, notes, messages,
 * schedules and related resources behind one shared instance. Each method packs its arguments as
 * strings into a form-field map and, for uploads, a second map of files. It then hands both, with
 * the caller's callback, to one of the inherited helpers getFastJsonRequest, postFastJsonRequest
 * or postMultipartRequest, and results reach the caller only through that callback. The class
 * keeps no state besides the instance itself, so its methods may be called in any order. Optional
 * fields are left out of the map when empty rather than sent blank, while several endpoints get
 * fixed filter or paging values chosen here.
 */
package cn.j0.yijiao.api;

import android.content.Context;
import android.text.TextUtils;

import cn.j0.yijiao.dao.bean.xclass.AnswerObjective;
import cn.j0.yijiao.session.Session;
import cn.j0.yijiao.utils.AppLog;
import cn.j0.yijiao.utils.AppUtil;
import cn.j0.yijiao.utils.StringUtil;
import cn.j0.yijiao.utils.http.RequestParams;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupApi extends BaseApi {

    /**
     * Created when the class is initialised, so getInstance never returns null and needs no
     * locking of its own.
     */
    private static final GroupApi _groupApi = new GroupApi();

    /**
     * Private so that code outside the class cannot create a second instance beside the shared
     * one.
     */
    private GroupApi() {
    }

    public static GroupApi getInstance() {
        return _groupApi;
    }

    public void createGroup(
            String class_name, String uuid, String grade_id, String subject_id, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_name", class_name);
        // The description field is always sent as an empty string; callers have no way to set it
        // through this method.
        bizData.put("desp", "");
        bizData.put("grade_id", grade_id);
        bizData.put("subject_id", subject_id);
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/app/task/createclass.html", callback, bizData);
    }

    public void joinGroup(String classId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/app/class/joinclass.html", callback, bizData);
    }

    public void quitGroup(String uuid, String classId, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        bizData.put("uuid", uuid);
        // Leaving a class uses a different path from quitMember, which posts to quitclass.html and
        // also sends a student_id field; here only the class id and uuid go out.
        getFastJsonRequest("https://app.schoolwork.example/api2/task/class/quitclass.json", callback, bizData);
    }

    public void closeGroup(String classId, int status, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        // status is sent as its decimal text, so 1 becomes "1"; no range check is made before the
        // request.
        bizData.put("status", String.valueOf(status));
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/app/task/updateclassstatus.html", callback, bizData);
    }

    public void getGroups(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/class/getclasses.json", callback, bizData);
    }

    public void getUnusedGroups(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // Same endpoint as getGroups; the only difference is the extra status field fixed at "0".
        bizData.put("status", "0");
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/class/getclasses.json", callback, bizData);
    }

    public void createTask(
            String classId, int score, String taskContent, String taskDesc,
            String taskFinishDatetime, int taskStatus, String taskSubmitDatetime,
            int tasktype, String title, String uuid, FastJsonCallback callback) {
        // The capacity of 10 is only a starting size for the map, which holds up to ten fields
        // when every optional one is present.
        Map<String, String> bizData = new HashMap<>(10);
        bizData.put("classId", classId);
        // A score of zero or below counts as no score and the field is omitted, so 0 and -5
        // produce the same request.
        if (score > 0)
            bizData.put("score", String.valueOf(score));
        bizData.put("taskContent", taskContent);
        bizData.put("taskDesc", taskDesc);
        // TextUtils.isEmpty is true for both null and "", so either leaves the finish time out; a
        // string of spaces is still sent.
        if (!TextUtils.isEmpty(taskFinishDatetime))
            bizData.put("taskFinishDatetime", taskFinishDatetime);
        bizData.put("taskStatus", String.valueOf(taskStatus));
        if (!TextUtils.isEmpty(taskSubmitDatetime))
            bizData.put("taskSubmitDatetime", taskSubmitDatetime);
        bizData.put("tasktype", String.valueOf(tasktype));
        bizData.put("title", title);
        bizData.put("uuid", uuid);
        // Sent as multipart with a null file map, so this variant carries no attachments;
        // createNormalTask is the one that uploads files and targets create2.json.
        postMultipartRequest("https://app.schoolwork.example/app/task/create.json", null, callback, bizData);
    }

    public void createNormalTask(
            List<String> attachmentPaths, List<String> onlineDocIds,
            List<String> onlineMicroCourseIds, String classId, int score, String taskContent,
            String taskDesc, String taskFinishDatetime, int taskStatus,
            String taskSubmitDatetime, int tasktype, String title, String uuid,
            FastJsonCallback callback) {
        // Stays null when the path list is null or empty, so the multipart helper then gets no
        // file map at all rather than an empty one.
        Map<String, File> fileParams = null;
        if (attachmentPaths != null && !attachmentPaths.isEmpty()) {
            fileParams = new HashMap<>(attachmentPaths.size());
            for (int i = 0; i < attachmentPaths.size(); i++) {
                // Keys are numbered from zero in list order, so paths a.jpg and b.png become
                // attachment0 and attachment1; duplicate paths still get separate keys, and new
                // File does not check that a path exists.
                fileParams.put("attachment" + i, new File(attachmentPaths.get(i)));
            }
        }
        // The capacity of 12 matches the largest possible count: the ten fields of createTask plus
        // docId and micId.
        Map<String, String> bizData = new HashMap<>(12);
        if (onlineDocIds != null && !onlineDocIds.isEmpty()) {
            // The online document ids are joined into one field by AppUtil.getIdsString and left
            // out when the list is null or empty; micId below follows the same rule.
            bizData.put("docId", AppUtil.getIdsString(onlineDocIds));
        }
        if (onlineMicroCourseIds != null && !onlineMicroCourseIds.isEmpty()) {
            bizData.put("micId", AppUtil.getIdsString(onlineMicroCourseIds));
        }
        bizData.put("classId", classId);
        if (score > 0)
            bizData.put("score", String.valueOf(score));
        bizData.put("taskContent", taskContent);
        bizData.put("taskDesc", taskDesc);
        if (!TextUtils.isEmpty(taskFinishDatetime))
            bizData.put("taskFinishDatetime", taskFinishDatetime);
        bizData.put("taskStatus", String.valueOf(taskStatus));
        if (!TextUtils.isEmpty(taskSubmitDatetime))
            bizData.put("taskSubmitDatetime", taskSubmitDatetime);
        bizData.put("tasktype", String.valueOf(tasktype));
        bizData.put("title", title);
        bizData.put("uuid", uuid);
        postMultipartRequest("https://app.schoolwork.example/app/task/create2.json", fileParams, callback, bizData);
    }

    public void getCreatorGroupTasks(
            String uuid, String classId, int page, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        // getCreatorGroupTasks, getMemberDoingGroupTasks and getMemberFinishedGroupTasks share
        // this endpoint, the fixed task_status_filter and the empty type filter; they differ only
        // in commit_status_filter, which is "0" here, "1" and "2" in the member lists.
        bizData.put("commit_status_filter", "0");
        bizData.put("page", String.valueOf(page));
        bizData.put("task_status_filter", "3");
        // The type filter key is sent with an empty string rather than being omitted.
        bizData.put("task_type_filter", "");
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/list.json", callback, bizData);
    }

    public void getGroupWrongTasks(String classId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        bizData.put("commit_status_filter", "0");
        // Page is fixed at "0" and the type filter at a set code, so callers cannot page through
        // this list.
        bizData.put("page", "0");
        bizData.put("task_status_filter", "3");
        bizData.put("task_type_filter", "RWLX_004");
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/list.json", callback, bizData);
    }

    public void getMemberDoingGroupTasks(
            String uuid, String classId, int page, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        bizData.put("commit_status_filter", "1");
        bizData.put("page", String.valueOf(page));
        bizData.put("task_status_filter", "3");
        bizData.put("task_type_filter", "");
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/list.json", callback, bizData);
    }

    public void getMemberFinishedGroupTasks(
            String uuid, String classId, int page, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        bizData.put("commit_status_filter", "2");
        bizData.put("page", String.valueOf(page));
        bizData.put("task_status_filter", "3");
        bizData.put("task_type_filter", "");
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/list.json", callback, bizData);
    }

    public void getAllGroupTasks(String classId, int pageNum, String uuid, int taskType,
                                 int currTaskStatus, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // Same list.json path as the group lists above but with camelCase keys; classId is dropped
        // when null or empty, so the request then carries no class filter.
        if (!TextUtils.isEmpty(classId)) {
            bizData.put("classId", classId);
        }
        bizData.put("pageNum", String.valueOf(pageNum));
        bizData.put("uuid", uuid);
        bizData.put("taskType", String.valueOf(taskType));
        // The status argument goes out under the key stuTaskStatus, while getShuJiaAllGroupTasks
        // sends the same value under currTaskStatus.
        bizData.put("stuTaskStatus", String.valueOf(currTaskStatus));
        getFastJsonRequest("https://app.schoolwork.example/app/task/list.json", callback, bizData);
    }

    public void getXClasses(
            String classId, int pageNum, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // This endpoint takes all-lowercase keys such as classid and pagenum; the class id is left
        // out when null or empty.
        if (!TextUtils.isEmpty(classId))
            bizData.put("classid", classId);
        bizData.put("pagenum", String.valueOf(pageNum));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/xclass/list.json", callback, bizData);
    }

    public void getXClassDetail(String xClassId, String uuid, FastJsonCallback callback) {
        // Overloaded by getXClassDetail(String, int, ...), which calls the same detail.json path,
        // takes the id as an int and also sends classid.
        Map<String, String> bizData = new HashMap<>(2);
        bizData.put("xclassid", xClassId);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/xclass/detail.json", callback, bizData);
    }

    public void deleteXClass(
            String id, String type, String startDateTime, String uuid,
            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("id", id);
        // startDatetime is optional and omitted when null or empty; id and type are sent exactly
        // as given.
        if (!TextUtils.isEmpty(startDateTime)) {
            bizData.put("startDatetime", startDateTime);
        }
        bizData.put("type", type);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/xclass/delete.json", callback, bizData);
    }

    public void getMicroCourses(
            String classId, String orderCreateTime, String orderFileName,
            String uuid, FastJsonCallback callback) {
        String url = "https://app.schoolwork.example/app/resource/getmicrocourselist.json";
        // All four values are put as given, null or empty included; no field is filtered out here.
        Map<String, String> bizData = new HashMap<>(4);
        bizData.put("classId", classId);
        bizData.put("orderCreateTime", orderCreateTime);
        bizData.put("orderFileName", orderFileName);
        bizData.put("uuid", uuid);
        getFastJsonRequest(url, callback, bizData);
    }

    public void getDocs(
            String classId, String directoryId, String orderCreateTime, String orderFileName,
            String uuid, FastJsonCallback callback) {
        String url = "https://app.schoolwork.example/app/resource/getdoclist.json";
        // As in getMicroCourses nothing is filtered; the map is created with room for four entries
        // and grows for the fifth.
        Map<String, String> bizData = new HashMap<>(4);
        bizData.put("classId", classId);
        bizData.put("directoryId", directoryId);
        bizData.put("orderCreateTime", orderCreateTime);
        bizData.put("orderFileName", orderFileName);
        bizData.put("uuid", uuid);
        getFastJsonRequest(url, callback, bizData);
    }

    public void getGroupInfo(String uuid, String class_id, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        bizData.put("class_id", class_id);
        getFastJsonRequest("https://app.schoolwork.example/app/task/getclassinfo.html", callback, bizData);
    }

    public void deleteTask(String uuid, int taskid, String classid, FastJsonCallback callback) {
        // Built with the RequestParams chain rather than a HashMap; get() yields the map handed to
        // the post helper, and taskid is the int turned into decimal text.
        Map<String, String> bizData = RequestParams.create()
                .put("uuid", uuid)
                .put("taskid", String.valueOf(taskid))
                .put("classid", classid)
                .get();
        postFastJsonRequest("https://app.schoolwork.example/app/task/deletetask.html", callback, bizData);

    }


    public void getReDoTask(String id, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskId", id);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/reDoTask.json", callback, bizData);
    }

    public void getBadge(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/getbadge.json", callback, bizData);
    }

    public void getTaskDetail(String taskId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/detail.json", callback, bizData);
    }

    public void getTaskStatistic(String taskId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/stat.json", callback, bizData);
    }

    public void getCommitStuResult(String studentId, String taskId, String uuid,
                                   FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("studentId", studentId);
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/result/commit/student.json", callback, bizData);
    }

    public void submitCheckStuResult(String studentId, String taskId, String uuid,
                                     Map<String, Integer> checkResult,
                                     FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("studentId", studentId);
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        // fastjson's toJSONString with true pretty-prints, so checkResults holds a formatted JSON
        // object whose keys are the map's keys and whose values are the Integer results, line
        // breaks included.
        bizData.put("checkResults", JSON.toJSONString(checkResult, true));
        postFastJsonRequest("https://app.schoolwork.example/app/task/result/check/student.json", callback, bizData);
    }

    public void getTaskComments(
            String uuid, String taskId, String classId, String lastOffsetId,
            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        bizData.put("taskid", taskId);
        bizData.put("classid", classId);
        // last_offset_id is passed through without any check, so null or empty values reach the
        // helper unchanged.
        bizData.put("last_offset_id", lastOffsetId);
        getFastJsonRequest("https://app.schoolwork.example/app/task/getcomments.html", callback, bizData);

    }

    public void submitTaskComments(
            String uuid, int taskId, String classId, String content, List<String> imageNames,
            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskid", String.valueOf(taskId));
        bizData.put("classid", classId);
        bizData.put("content", content);
        // Unlike createNormalTask, this file map is created even when there are no images, so the
        // helper always receives a map, possibly empty.
        Map<String, File> fileParams = new HashMap<>();
        if (imageNames != null && !imageNames.isEmpty()) {
            for (int i = 0; i < imageNames.size(); i++) {
                // Numbering starts at one here, so two images become attachment1 and attachment2,
                // not attachment0 and attachment1 as in the task methods.
                fileParams.put("attachment" + (i + 1), new File(imageNames.get(i)));
            }
        }
        // The uuid travels in the query string by plain concatenation instead of in bizData, which
        // holds only taskid, classid and content.
        String url = "https://app.schoolwork.example/app/task/submitcomments.html" + "?uuid=" + uuid;
        postMultipartRequest(url, fileParams, callback, bizData);
    }

    public void submitImageTaskComments(
            String uuid, int taskId, String classId, File imageFile, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskid", String.valueOf(taskId));
        bizData.put("classid", classId);
        // Content is sent as an empty string and the single image goes under the key image rather
        // than an attachmentN key; the URL is built the same way as in submitTaskComments.
        bizData.put("content", "");
        Map<String, File> fileParams = new HashMap<>();
        fileParams.put("image", imageFile);
        String url = "https://app.schoolwork.example/app/task/submitcomments.html" + "?uuid=" + uuid;
        postMultipartRequest(url, fileParams, callback, bizData);
    }

    /**
     * 获取作业书籍
     */
    public void getWorkbooks(String uuid, int type, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>(2);
        // type is the only filter and is sent as its decimal text with no check.
        bizData.put("type", String.valueOf(type));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/resource/getworkbooks.json", callback, bizData);
    }

    public void getWordList(String uuid, String workbookId, String categoryId,
                            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>(3);
        // categoryId is optional and omitted when null or empty; workbookId and uuid are always
        // sent. getReadList below follows the same rule for gettextlist.json.
        if (!TextUtils.isEmpty(categoryId))
            bizData.put("categoryId", categoryId);
        bizData.put("uuid", uuid);
        bizData.put("workbookId", workbookId);
        getFastJsonRequest("https://app.schoolwork.example/app/resource/getwordlist.json", callback, bizData);
    }

    public void getReadList(String uuid, String workbookId, String categoryId,
                            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>(3);
        bizData.put("uuid", uuid);
        bizData.put("workbookId", workbookId);
        if (!TextUtils.isEmpty(categoryId))
            bizData.put("categoryId", categoryId);
        getFastJsonRequest("https://app.schoolwork.example/app/resource/gettextlist.json", callback, bizData);
    }

    public void getWordListDetail(String uuid, int taskId, FastJsonCallback callback) {
        // The fields are put into the URL through RequestParams.getUrlParams and the two-argument
        // helper is used, so no form map is sent; the task id goes out under the key courseid.
        String url = "https://app.schoolwork.example/app/task/getwordlistdetail.html" +
                RequestParams.create().put("uuid", uuid).put("courseid", String.valueOf(taskId)).getUrlParams();
        getFastJsonRequest(url, callback);
    }

    public void getCheckResult(String taskId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/result/check.json", callback, bizData);
    }

    public void getWritingResult(String studentId, String taskId, String uuid,
                                 FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>(3);
        bizData.put("studentUserId", studentId);
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        // studentId is sent under the key studentUserId, and this lookup goes through the post
        // helper.
        postFastJsonRequest("https://app.schoolwork.example/app/task/writing_result.json", callback, bizData);
    }

    /**
     * 回馈
     */
    public void getFeedback(String classId, String replyUuid, int taskId, String uuid,
                            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        bizData.put("reply_uuid", replyUuid);
        // taskId is an int converted to text; classId and replyUuid are passed as given.
        bizData.put("taskid", String.valueOf(taskId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/getfeedback.html", callback, bizData);
    }

    /**
     * 作品
     */
    public void getMyWork(String classId, String taskId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        // taskId is already a String, so String.valueOf changes nothing except that a null taskId
        // is sent as the four letters null.
        bizData.put("taskid", String.valueOf(taskId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/getmywork.html", callback, bizData);
    }

    /**
     * 回馈
     */
    public void commitFeedBack(
            String taskId, String studentId, String comment, String uuid, FastJsonCallback callback) {

        // Sent as multipart with a null file map, so only the four text fields go to
        // sendcomment.json.
        Map<String, String> bizData = new HashMap<>(4);
        bizData.put("taskId", taskId);
        bizData.put("studentId", studentId);
        bizData.put("comment", comment);
        bizData.put("uuid", uuid);
        postMultipartRequest("https://app.schoolwork.example/app/task/sendcomment.json", null, callback, bizData);
    }

    /**
     * 群资料
     */
    public void getGroupAttachments(String classId, int dir_id, int item_type, String uuid,
                                    FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        // dir_id and item_type are ints turned into text; no default values are applied for
        // either.
        bizData.put("dir_id", String.valueOf(dir_id));
        bizData.put("item_type", String.valueOf(item_type));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/groupattachments.html", callback, bizData);
    }

    /**
     * 更新作业状态为 2
     */
    public void updateTaskStatus(String classId, int taskId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // The new status is fixed in the map below; callers choose only the class, task and uuid.
        bizData.put("classid", classId);
        bizData.put("taskid", String.valueOf(taskId));
        bizData.put("taskstatus", "2");
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/app/task/updatetaskstatus.html", callback, bizData);
    }

    /**
     * 表扬
     */
    public void submitRating(String classId, int like, int taskId, String toUuid, String uuid,
                             FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        // like is sent as its decimal text with no range check.
        bizData.put("like", String.valueOf(like));
        bizData.put("taskid", String.valueOf(taskId));
        bizData.put("to_uuid", toUuid);
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/app/task/submitrating.html", callback, bizData);
    }

    public void getWordListDetail(int taskId, String uuid, FastJsonCallback callback) {
        // Same path as getWordListDetail(String, int), but this overload posts taskid in a form
        // map instead of placing courseid in the query string; only the argument order tells the
        // two apart.
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskid", String.valueOf(taskId));
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/app/task/getwordlistdetail.html", callback, bizData);
    }

    public void getNoteMicCourse(long examId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // examId is a long, and String.valueOf keeps every digit, so 12345678901 is sent as
        // "12345678901".
        bizData.put("examid", String.valueOf(examId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api4/ctb/viewmicrocourse.json", callback, bizData);
    }

    public void getStatByNotesource(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/notes/getstatbynotesource.json", callback, bizData);
    }

    public void getGetNoteDetail(String itemExamId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // The itemExamId argument goes out under the key examId.
        bizData.put("examId", itemExamId);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/notes/getnotedetail.json", callback, bizData);
    }

    /**
     * 查看答案.
     *
     * @param examId   试题id
     * @param uuid     用户uuid
     * @param callback 答案列表
     */
    public void getAnswers(int examId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("examid", String.valueOf(examId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api4/ctb/getanswers.json", callback, bizData);
    }

    /**
     * 答案投票.
     *
     * @param answerId 答案id
     * @param uuid     用户uuid
     * @param vote     1为up(赞同)和-1为down(反对 )
     * @param callback 投票后状态
     */
    public void voteAnswer(int answerId, int vote, String uuid, FastJsonCallback callback) {
        // vote is not checked, so any int and not only 1 or -1 is sent as given.
        Map<String, String> bizData = new HashMap<>();
        bizData.put("answerid", String.valueOf(answerId));
        bizData.put("uuid", uuid);
        bizData.put("vote", String.valueOf(vote));
        postFastJsonRequest("https://app.schoolwork.example/api4/ctb/voteanswer.json", callback, bizData);
    }

    public void quitMember(String classId, String studentIds , String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("class_id", classId);
        // studentIds is a single string placed in student_id unchanged; any joining of several ids
        // happens before this call.
        bizData.put("student_id", studentIds);
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/app/task/quitclass.html", callback, bizData);
    }

    /**
     * 获取笔记信息
     *
     * @param uuid          用户UUID
     * @param callback      json result
     */
    public void getNotesInfo(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/notes/getnotesinfo.json", callback, bizData);
    }

    /**
     * 更新标签
     *
     * @param examTags   标签名称 (之间用'，'分隔)
     * @param itemExamId 笔记id
     * @param uuid       用户UUID
     * @param callback   json result
     */
    public void updateExamTags(
            String examTags, int itemExamId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // The tag string is sent unchanged, so the caller supplies the separators; itemExamId is
        // turned into text.
        bizData.put("examTags", examTags);
        bizData.put("itemExamId", String.valueOf(itemExamId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/notes/updateexamtags.json", callback, bizData);
    }

    /**
     * @param isSysReasonEnter 是否是按sysReason进入
     * @param isExamFrom       按examfrom还是examtag进入
     * @param id               examfrom或examtags的value
     * @param examType         试题类型, 小于0时不传
     * @param masterFlag       掌握状态
     * @param page             翻页页码
     * @param sysReasonId      为空时不传
     * @param uuid             用户UUID
     * @param callback         获取笔记试题内容列表
     */
    public void getNoteList(boolean isSysReasonEnter, boolean isExamFrom, String id, int examType,
                            int masterFlag, int page, String sysReasonId, String uuid,
                            FastJsonCallback callback) {
        // Worked cases: with isSysReasonEnter false, isExamFrom true, an empty id and examType -1,
        // the map gets only masterFlag, page, uuid and possibly sysReasonId. With isExamFrom
        // false, examTagId is put even when id is null or empty. With isSysReasonEnter true, id,
        // isExamFrom and examType are all ignored.
        Map<String, String> bizData = new HashMap<>();
        if (!isSysReasonEnter) {
            if (isExamFrom) {
                if (!TextUtils.isEmpty(id))
                    bizData.put("examFromId", id);
            } else {
                bizData.put("examTagId", id);
            }
            // A negative examType means none and is omitted, while zero is sent as "0".
            if (examType >= 0)
                bizData.put("examType", String.valueOf(examType));
        }
        bizData.put("masterFlag", String.valueOf(masterFlag));
        bizData.put("page", String.valueOf(page));
        // StringUtil.isEmpty decides here, whereas the id check above uses TextUtils.isEmpty.
        if (!StringUtil.isEmpty(sysReasonId))
            bizData.put("sysReasonId", sysReasonId);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/notes/getnotelist.json", callback, bizData);
    }

    /**
     * 根据班级获取笔记试题列表
     */
    public void getGroupNotes(
            String classId, int masterFlag, int page, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // Shares the getnotesinfo.json path with getNotesInfo and getTaskNotes; notebookid,
        // scanpaperid and taskid are sent as empty strings, so only class, master flag and page
        // carry values.
        bizData.put("classid", classId);
        bizData.put("masterflag", String.valueOf(masterFlag));
        bizData.put("page", String.valueOf(page));
        bizData.put("notebookid", "");
        bizData.put("scanpaperid", "");
        bizData.put("taskid", "");
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/notes/getnotesinfo.json", callback, bizData);
    }

    /**
     * 根据作业获取笔记试题列表
     */
    public void getTaskNotes(int taskId, int masterFlag, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // Mirrors getGroupNotes with classid empty and taskid set instead; page is fixed at "1",
        // so only the first page can be requested.
        bizData.put("classid", "");
        bizData.put("masterflag", String.valueOf(masterFlag));
        bizData.put("page", "1");
        bizData.put("notebookid", "");
        bizData.put("scanpaperid", "");
        bizData.put("taskid", String.valueOf(taskId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/notes/getnotesinfo.json", callback, bizData);
    }

    /**
     * 掌握-未掌握
     */
    public void masterNote(
            String id, int masterFlag, String uuid,  FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // The id argument goes out under the key examId, and masterFlag as its decimal text.
        bizData.put("examId", id);
        bizData.put("masterFlag", String.valueOf(masterFlag));
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/api2/task/notes/masternote.json", callback, bizData);
    }

    /**
     * @param filterReadFlag 已读过滤标记
     * @param page           页码
     * @param type           消息类型
     * @param uuid           用户
     * @param callback       json结果
     */
    public void getMessage(
            int filterReadFlag, int page, int type, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("filter_readflag", String.valueOf(filterReadFlag));
        // order is fixed at "1" and pagesize at "20", so callers move through the messages by
        // changing page alone.
        bizData.put("order", "1");
        bizData.put("page", String.valueOf(page));
        bizData.put("pagesize", "20");
        bizData.put("type", String.valueOf(type));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/message/getmsgs.json", callback, bizData);
    }

    /**
     * 更新消息
     *
     * @param msgId    消息id
     * @param uuid     用户
     * @param callback json结果
     */
    public void updateMsg(int msgId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // msgId is an int turned into text; this update is sent through the get helper.
        bizData.put("msg_id", String.valueOf(msgId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/task/updatemsg.html", callback, bizData);
    }

    /**
     * 获取词试作业的信息
     */
    public void getTaskWords(String uuid, String taskid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // Uses the separate wordapi path and the snake_case key task_id; requireonline is fixed at
        // "1".
        bizData.put("uuid", uuid);
        bizData.put("task_id", taskid);
        bizData.put("requireonline", "1");
        getFastJsonRequest("https://app.schoolwork.example/wordapi/gettaskdetail.html", callback, bizData);
    }

    /**
     * @param taskStatus  作业状态
     * @param content     json
     * @param taskId      作业id
     * @param uuid        用户uuid
     */
    public void submitWordTest(String content, int costTime, String taskId, String uuid,
                               int taskStatus, FastJsonCallback callback) {
        // Five fields go into a map created for four, which only sets its starting size; the
        // request is multipart with no files, to the submittask.json path shared by the submit
        // methods below.
        Map<String, String> bizData = new HashMap<>(4);
        bizData.put("content", content);
        bizData.put("costTime", String.valueOf(costTime));
        bizData.put("taskStatus", String.valueOf(taskStatus));
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        postMultipartRequest("https://app.schoolwork.example/app/task/submittask.json", null, callback, bizData);
    }

    /**
     * 提交朗读作业，作文作业
     */
    public void submitReadTest(
            String content, File imageFile, String taskId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>(3);
        bizData.put("content", content);
        // Concatenating with "" turns a null content into the text null before it is written to
        // the error log.
        AppLog.e(content + "");
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        Map<String, File> fileParams = new HashMap<>();
        // The single file always goes under the key file, even when imageFile is null.
        fileParams.put("file", imageFile);
        postMultipartRequest("https://app.schoolwork.example/app/task/submittask.json", fileParams, callback, bizData);
    }

    public void submitYiJiaoReadTest(String content, List<File> imageFiles, String taskId,
                                     String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>(3);
        bizData.put("content", content);
        Logger.e(content + "");
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        // Stays null when the image list is null or empty, so the helper then gets no file map.
        Map<String, File> fileParams = null;
        if (imageFiles != null && !imageFiles.isEmpty()) {
            // LinkedHashMap keeps file0, file1 and so on in list order when iterated, whereas
            // submitNormalTest and submitObjectiveTest use a HashMap with no such order.
            fileParams = new LinkedHashMap<>(imageFiles.size());
            for (int i = 0; i < imageFiles.size(); i++) {
                fileParams.put("file" + i, imageFiles.get(i));
            }
        }
        // String.valueOf logs null when there were no images, otherwise the key-to-file mapping.
        AppLog.e(String.valueOf(fileParams));
        postMultipartRequest("https://app.schoolwork.example/app/task/submittask.json", fileParams, callback, bizData);
    }

    public void submitNormalTest(
            String content, List<File> imageFiles, String taskId, String uuid,
            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>(3);
        bizData.put("content", content);
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        Map<String, File> fileParams = null;
        if (imageFiles != null && !imageFiles.isEmpty()) {
            // Files get keys from attachment0 upward, as in createNormalTask; unlike
            // submitObjectiveTest no examContent field is sent.
            fileParams = new HashMap<>(imageFiles.size());
            for (int i = 0; i < imageFiles.size(); i++) {
                fileParams.put("attachment" + i, imageFiles.get(i));
            }
        }
        postMultipartRequest("https://app.schoolwork.example/app/task/submittask.json", fileParams, callback, bizData);
    }

    public void submitObjectiveTest(
            String content, List<File> imageFiles, String taskId, String uuid,
            List<AnswerObjective> answerObjectives, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>(4);
        bizData.put("content", content);
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        // The objective answers are serialized by fastjson with pretty formatting into the single
        // text field examContent, beside the free content and any attachments.
        bizData.put("examContent", JSON.toJSONString(answerObjectives, true));
        Map<String, File> fileParams = null;
        if (imageFiles != null && !imageFiles.isEmpty()) {
            fileParams = new HashMap<>(imageFiles.size());
            for (int i = 0; i < imageFiles.size(); i++) {
                fileParams.put("attachment" + i, imageFiles.get(i));
            }
        }
        postMultipartRequest("https://app.schoolwork.example/app/task/submittask.json", fileParams, callback, bizData);
    }

    public void getWordStatistics(String taskId, String classId, String uuid,
                                  FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskid", taskId);
        bizData.put("classid", classId);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/word/stat.json", callback, bizData);
    }

    /**
     * @param wordId 错词的id
     */
    public void getWrongWordDetail(
            String taskId, String classId, String uuid, int wordId, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskid", taskId);
        bizData.put("classid", classId);
        bizData.put("uuid", uuid);
        // wordId is an int sent as text next to the task, class and uuid fields.
        bizData.put("wordid", String.valueOf(wordId));
        getFastJsonRequest("https://app.schoolwork.example/api2/task/word/wrongdetail.json", callback, bizData);
    }

    public void getReadResultSort(
            String taskId, String classId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskid", taskId);
        bizData.put("classid", classId);
        bizData.put("uuid", uuid);
        // Same three fields as getReadResultWrong below; the two differ only in path under
        // readtext.
        getFastJsonRequest("https://app.schoolwork.example/api2/task/readtext/rank.json", callback, bizData);
    }

    public void getReadResultWrong(
            String taskId, String classId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskid", taskId);
        bizData.put("classid", classId);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/readtext/wrongword.json", callback, bizData);
    }

    public void getXClassDetail(
            String classId, int xClassId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("classid", classId);
        bizData.put("xclassid", String.valueOf(xClassId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/app/xclass/detail.json", callback, bizData);
    }


    public void xclassFav(
            int id, String type, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // id is an int turned into text, while type is a free string passed as given.
        bizData.put("id", String.valueOf(id));
        bizData.put("type", type);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/xclass/fav.json", callback, bizData);
    }

    public void upLoadDoc(String uuid, String path, FastJsonCallback callback) {
        // One file goes under the key image to the same submitcomments URL the comment methods
        // use, but the form map is null, so no taskid, classid or content is sent.
        Map<String, File> fileParams = new HashMap<>();
        fileParams.put("image", new File(path));
        String url = "https://app.schoolwork.example/app/task/submitcomments.html" + "?uuid=" + uuid;
        postMultipartRequest(url, fileParams, callback, null);
    }

    public void getClassUser(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/message/getclassuser.json", callback, bizData);
    }

    public void sendMessage(
            String content, String fromUuid, String sendToUser, String title, String uuid,
            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // from_uuid and uuid come from separate arguments and are both sent; send_to_user is
        // passed as one string.
        bizData.put("content", content);
        bizData.put("from_uuid", fromUuid);
        bizData.put("send_to_user", sendToUser);
        bizData.put("title", title);
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/api2/task/message/sendmessage.json", callback, bizData);
    }

    public void getMsgDetail(int messageId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // messageId is an int sent as text under message_id.
        bizData.put("message_id", String.valueOf(messageId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/message/getdetail.json", callback, bizData);
    }


    public void getMyPoint(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/getmypoint.json", callback, bizData);
    }

    public void getPointHistory(int page, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        // page is turned into text; no page size is sent, so the server's default applies.
        bizData.put("page", String.valueOf(page));
        getFastJsonRequest("https://app.schoolwork.example/api2/task/getpointhistory.json", callback, bizData);
    }

    public void importGroup(
            String fromClassCode, int toClassId, String uuid, FastJsonCallback callback) {
        // The source class is given by its code string and the target by its int id.
        Map<String, String> bizData = new HashMap<>();
        bizData.put("fromClassCode", fromClassCode);
        bizData.put("toClassId", String.valueOf(toClassId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/class/import.json", callback, bizData);
    }

    public void getXlassShareToUrl(int id, String uuid,FastJsonCallback callback){
        // The whole URL, including the fixed isPublic and itemType values, is built by
        // concatenation and the two-argument helper is used, so no form map is sent; id and uuid
        // are inserted unencoded.
        getFastJsonRequest("https://app.schoolwork.example/api2/task/sharing/sns.json?isPublic=1&itemType=29&itemId="
                + id + "&uuid=" + uuid, callback);
    }

    public void favorItemExam(
            String classId, int examId, String sysReasonId, String taskId, String uuid,
            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("classId", classId);
        bizData.put("examId", String.valueOf(examId));
        // The single sysReasonId argument is sent under the plural key sysReasonIds, and taskId as
        // given.
        bizData.put("sysReasonIds", sysReasonId);
        bizData.put("taskId", taskId);
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/api2/task/favoritemexam.json", callback, bizData);
    }

    public void updateReasonType(
            String itemExamId, String idString, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("examId", itemExamId);
        // idString goes into sysReasonIds unchanged and itemExamId into examId.
        bizData.put("sysReasonIds", idString);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/notes/updatereasontype.json", callback, bizData);
    }

    public void markAllAsRead(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://app.schoolwork.example/api2/task/message/markallasread.json", callback, bizData);
    }

    public void clockinStatus(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/clockinstatus.json", callback, bizData);
    }

    public void clockin(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        // Like clockinStatus above, this goes through the get helper and sends only uuid.
        getFastJsonRequest("https://app.schoolwork.example/api2/task/clockin.json", callback, bizData);
    }

    public void shared(
            int courseid, String sharedPlatform, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // courseid carries the int id; sharedPlatform is passed as given.
        bizData.put("courseid", String.valueOf(courseid));
        bizData.put("shared_platform", sharedPlatform);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/xclass/shared.json", callback, bizData);
    }

    public void getWeeklyList(int pageNum, String search, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("page", String.valueOf(pageNum));
        // search is omitted when StringUtil.isEmpty reports it empty; the pageNum argument goes
        // out under the key page.
        if (!StringUtil.isEmpty(search))
            bizData.put("search", search);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/weekly/list.json", callback, bizData);
    }

    public void getWeeklyStat(int id, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // The id argument goes out under the key weeklyId, as in getExercise; getTopic sends its
        // id as topicId.
        bizData.put("weeklyId", String.valueOf(id));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/weekly/stat.json", callback, bizData);
    }

    public void getTopic(int id, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("topicId", String.valueOf(id));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/weekly/gettopic.json", callback, bizData);
    }

    public void getExercise(int id, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("weeklyId", String.valueOf(id));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/weekly/getexercise.json", callback, bizData);
    }

    public void getExambyKP(int kpid, int weeklyid, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // Both ids are ints turned into text under the keys kpId and weeklyId.
        bizData.put("kpId", String.valueOf(kpid));
        bizData.put("weeklyId", String.valueOf(weeklyid));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/weekly/getexambykp.json", callback, bizData);
    }

    //youkufileid	资源id	string
    public void getVideoStatusByYouKu(String youkufileid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // Unlike every other method this targets an external video API host rather than the app
        // server, and sends a fixed client_id with the given video id instead of a uuid.
        bizData.put("client_id", "YOUR_YOUKU_CLIENT_ID");
        bizData.put("video_id", youkufileid);
        postFastJsonRequest("https://openapi.youku.com/v2/videos/show.json", callback, bizData);
    }

    public void updateYouKuStatus(int status, String youkufileid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // Sends status and youkufileid to the app server with no uuid field.
        bizData.put("status", String.valueOf(status));
        bizData.put("youkufileid", youkufileid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/youkustatus.json", callback, bizData);
    }

    public void getScheduleList(String date, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // date is sent exactly as the caller formatted it; nothing here parses or checks it.
        bizData.put("date", date);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/schedule/getschedulelist.json", callback, bizData);
    }

    /**
     * @param title      事件主题
     * @param startDate  开始时间
     * @param endDate    结束时间
     * @param allDayEvent 是否全天事件
     * @param remindTime 提醒时间 为空时不传
     * @param remak      备注
     */
    public void addschedule(
            int allDayEvent, String endDate, String remak, String remindTime, String startDate,
            String title, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // allDayEvent is an int flag sent as its decimal text.
        bizData.put("allDayEvent", String.valueOf(allDayEvent));
        bizData.put("endDate", endDate);
        // The remak argument is sent under the key remark and left out when StringUtil.isBlank
        // reports it blank; remindTime follows the same rule.
        if (!StringUtil.isBlank(remak))
            bizData.put("remark", remak);
        if (!StringUtil.isBlank(remindTime))
            bizData.put("remindTime", remindTime);
        bizData.put("startDate", startDate);
        bizData.put("title", title);
        bizData.put("uuid", uuid);
        // Adding a schedule goes through the get helper rather than a post.
        getFastJsonRequest("https://app.schoolwork.example/api2/task/schedule/addschedule.json", callback, bizData);
    }

    public void editSchedule(int allDayEvent, String endDate, String remak, String remindTime,
                             int scheduleId, String startDate, String title, String uuid, FastJsonCallback callback) {
        // Same fields and optional rules as addschedule, plus scheduleId, which picks the entry
        // being edited.
        Map<String, String> bizData = new HashMap<>();
        bizData.put("allDayEvent", String.valueOf(allDayEvent));
        bizData.put("endDate", endDate);
        if (!StringUtil.isBlank(remak))
            bizData.put("remark", remak);
        if (!StringUtil.isBlank(remindTime))
            bizData.put("remindTime", remindTime);
        bizData.put("scheduleId", String.valueOf(scheduleId));
        bizData.put("startDate", startDate);
        bizData.put("title", title);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/schedule/editschedule.json", callback, bizData);
    }

    public void deleteEvent(int scheduleId, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // scheduleId is an int sent as text to delschedule.json.
        bizData.put("scheduleId", String.valueOf(scheduleId));
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/schedule/delschedule.json", callback, bizData);
    }

    public void getRemindSchedule(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/schedule/getremindschedule.json", callback, bizData);
    }

    public void getTasksByDate(String date, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        // Like getScheduleList, getMicrocoursesByDate and getXclassesByDate, this sends only date
        // and uuid, each to its own path.
        bizData.put("date", date);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/schedule/gettasksbydate.json", callback, bizData);
    }

    public void getMicrocoursesByDate(String date, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("date", date);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/schedule/getmicrocoursesbydate.json", callback, bizData);
    }

    public void getXclassesByDate(String date, String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("date", date);
        bizData.put("uuid", uuid);
        getFastJsonRequest("https://app.schoolwork.example/api2/task/schedule/getxclassesbydate.json", callback, bizData);
    }

    public void uploadCrashMessage(Context context, String crashMsg, FastJsonCallback callback) {

        Map<String, String> bizData = new HashMap<>();
        // __clientIP is sent empty and app_name fixed; version code and name are read from the
        // Context through AppUtil.
        bizData.put("__clientIP", "");
        bizData.put("app_name", "schoolapp");
        bizData.put("app_code", String.valueOf(AppUtil.getVersionCode(context)));
        bizData.put("app_version", AppUtil.getVersionName(context));
        // The uuid comes from the session rather than an argument, so a current user must be set;
        // if getCurrentUser returns null this line throws NullPointerException before anything is
        // sent.
        bizData.put("user_id", Session.getInstance().getCurrentUser().getUuid());
        bizData.put("crash_msg", crashMsg);
        // Posted as multipart with no files, to a path outside the /app tree.
        postMultipartRequest("https://app.schoolwork.example/software/submitcrashlog.html", null, callback, bizData);

    }

    public void getAdImageUrl(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        // Uses the multipart helper with a null file map although the only field is uuid.
        postMultipartRequest("https://app.schoolwork.example/app/task/ad.json", null, callback, bizData);
    }

    /**
     * 获取书架我的作业
     */

    public void getShujiaWorkList(String uuid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<>();
        bizData.put("uuid", uuid);
        // Uses the www host rather than the app host, as getShujiaWorkDetailList and
        // uploadCreateStudentWork also do.
        getFastJsonRequest("https://www.schoolwork.example/taskdetails/getJqzyBooks4Student.json", callback, bizData);
    }


    public void getShuJiaAllGroupTasks(String classId, int pageNum, String uuid, int taskType,
                                       int currTaskStatus, FastJsonCallback callback) {
        // Identical to getAllGroupTasks except that the status goes out under currTaskStatus
        // instead of stuTaskStatus.
        Map<String, String> bizData = new HashMap<>();
        if (!TextUtils.isEmpty(classId)) {
            bizData.put("classId", classId);
        }
        bizData.put("pageNum", String.valueOf(pageNum));
        bizData.put("uuid", uuid);
        bizData.put("taskType", String.valueOf(taskType));
        bizData.put("currTaskStatus", String.valueOf(currTaskStatus));
        getFastJsonRequest("https://app.schoolwork.example/app/task/list.json", callback, bizData);
    }

    public void getShujiaWorkDetailList(String uuid, String workbookId, int status, int pageNum,
                                        FastJsonCallback callback) {
        // Fixed values are pageSize "20", currTaskType "8,3" as one comma-separated string,
        // isfinish "0" and titlesq "asc"; besides workbook and page, status is the only filter the
        // caller picks.
        Map<String, String> bizData = new HashMap<>();
        bizData.put("workbookId", workbookId);
        bizData.put("uuid", uuid);
        bizData.put("pageNum", String.valueOf(pageNum));
        bizData.put("pageSize", "20");
        bizData.put("currTaskStatus", String.valueOf(status));
        bizData.put("currTaskType", "8,3");
        bizData.put("isfinish", "0");
        bizData.put("titlesq", "asc");
        getFastJsonRequest("https://www.schoolwork.example/studentTask/getStudentJqzyTasks.json", callback, bizData);
    }

    public void uploadCreateStudentWork(String uuid, String taskid, StringCallback callback) {
        // Takes a StringCallback rather than a FastJsonCallback, so it relies on the inherited
        // postFastJsonRequest accepting that callback type.
        Map<String, String> bizData = new HashMap<>();
        bizData.put("taskId", taskid);
        bizData.put("uuid", uuid);
        postFastJsonRequest("https://www.schoolwork.example/studentTask/result/createStudentTaskResult.json", callback,
                bizData);
    }

}
