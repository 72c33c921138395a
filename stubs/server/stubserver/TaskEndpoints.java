// Replacement server, area B (tasks): task lists, task detail, a student's work and submission,
// the word list of a word task and the app's upgrade check. Everything is computed from the
// tables tasks, submissions, studentWorks, users, classes and software.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.ReplacementServer.Endpoint;
import stubserver.ReplacementServer.UserEndpoint;
import stubserver.ReplacementServer.Request;

final class TaskEndpoints {

    static final int PAGE_SIZE = 10;
    /** Uploaded answer files are kept here and served under /files/uploads/. */
    static final File UPLOADS = new File(ReplacementServer.FILES, "uploads");

    private static final String[][] TYPE_NAMES = {
            {"1", "练习册", "workbook"}, {"2", "试卷", "exampaper"}, {"3", "单词", "word"},
            {"4", "朗读", "read"}, {"5", "写作", "writing"}, {"8", "口语", "spoken"},
            {"9", "自由听说", "freelistening"}, {"10", "寒假作业", "holiday"}, {"99", "普通", "normal"}};

    private TaskEndpoints() {
    }

    static void register(final ReplacementServer server) {
        server.put("/app/task/list.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                String uuid = user.getString("uuid");
                boolean teacher = user.getBooleanValue("isTeacher");
                int taskType = intParam(request, "taskType", -1);
                int wanted = intParam(request, "stuTaskStatus", 0);
                int page = Math.max(1, intParam(request, "pageNum", 1));
                String classId = request.get("classId") != null ? request.get("classId") : request.get("class_id");
                // The wrong-task filter keeps the class's tasks the student has wrong questions from.
                boolean wrongOnly = "RWLX_004".equals(request.get("task_type_filter"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object row : server.table("tasks")) {
                    JSONObject task = (JSONObject) row;
                    boolean mine = teacher ? uuid.equals(task.getString("creatorUserId"))
                            : user.getJSONArray("classIds").contains(task.getString("classId"));
                    if (!mine || classId != null && !classId.isEmpty() && !classId.equals(task.getString("classId"))
                            || taskType > 0 && taskType != task.getIntValue("taskType")
                            || wrongOnly && !hasNotes(server, task.getString("taskId"), uuid)) {
                        continue;
                    }
                    JSONObject shown = taskJson(server, task, teacher ? null : uuid);
                    // Unfinished (0) and finished (2) tabs: a teacher's task is finished once every
                    // assigned student has committed it.
                    int status = teacher
                            ? (shown.getIntValue("commitCount") >= shown.getIntValue("assignCount") ? 2 : 0)
                            : shown.getIntValue("stuTaskStatus");
                    boolean match = wanted == 0 ? status < 2 : wanted == 2 ? status >= 2 : status == wanted;
                    if (match || wrongOnly) {
                        rows.add(shown);
                    }
                }
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getString("createDatetime").compareTo(a.getString("createDatetime"));
                    }
                });
                JSONArray data = new JSONArray();
                for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
                    data.add(rows.get(i));
                }
                JSONObject answer = ReplacementServer.ok();
                answer.put("data", data);
                answer.put("total", rows.size());
                return answer;
            }
        });
        server.put("/app/task/detail.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONObject task = server.find("tasks", "taskId", request.get("taskId"));
                if (task == null) {
                    return ReplacementServer.fail(404, "作业不存在");
                }
                JSONObject answer = ReplacementServer.ok();
                answer.put("task", taskJson(server, task,
                        user.getBooleanValue("isTeacher") ? null : user.getString("uuid")));
                JSONObject attachment = task.getJSONObject("attachment");
                if (attachment == null) {
                    attachment = new JSONObject();
                    attachment.put("attachMode", 0);
                }
                answer.put("attachment", attachment);
                return answer;
            }
        });
        server.put("/studentTask/result/createStudentTaskResult.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                if (server.find("tasks", "taskId", request.get("taskId")) == null) {
                    return ReplacementServer.fail(404, "作业不存在");
                }
                // The student's work is created once; asking again changes nothing.
                createdWork(server, request.get("taskId"), user.getString("uuid"));
                return ReplacementServer.raw("true");
            }
        });
        server.put("/app/task/result/commit/student.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONObject task = server.find("tasks", "taskId", request.get("taskId"));
                if (task == null) {
                    return ReplacementServer.fail(404, "作业不存在");
                }
                String studentId = request.get("studentId");
                JSONObject answer = ReplacementServer.ok();
                answer.put("stuTaskStatus", stuTaskStatus(server, task, studentId));
                JSONObject submission = submission(server, task.getString("taskId"), studentId);
                if (submission != null) {
                    for (Map.Entry<String, Object> field : submission.entrySet()) {
                        if (!"uuid".equals(field.getKey()) && !"content".equals(field.getKey())) {
                            answer.put(field.getKey(), field.getValue());
                        }
                    }
                    answer.put("commitContent", submission.getString("content"));
                    if (submission.getJSONObject("word") != null) {
                        answer.put("word", wordResult(task, submission.getJSONObject("word")));
                    }
                }
                return answer;
            }
        });
        server.put("/app/task/submittask.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONObject task = server.find("tasks", "taskId", request.get("taskId"));
                if (task == null) {
                    return ReplacementServer.fail(404, "作业不存在");
                }
                String uuid = user.getString("uuid");
                if (request.get("taskStatus") != null) {
                    return WordSubmit.store(server, task, uuid, request);
                }
                JSONObject spoken = SpokenEndpoints.submit(server, task, uuid, request);
                if (spoken != null) {
                    return spoken;
                }
                // A new submission replaces the student's earlier one: every submitted param is
                // kept (content, costTime, ...) and each uploaded file becomes an attachment.
                JSONObject old = submission(server, task.getString("taskId"), uuid);
                if (old != null) {
                    server.table("submissions").remove(old);
                }
                JSONObject submission = new JSONObject();
                submission.putAll(request.params);
                submission.put("uuid", uuid);
                submission.put("commitDatetime", now());
                submission.put("checkStatus", 0);
                JSONArray attach = new JSONArray();
                for (int i = 0; i < request.files.size(); i++) {
                    attach.add(store(task.getString("taskId") + "-" + uuid + "-" + i, request.files.get(i)));
                }
                submission.put("attach", attach);
                server.table("submissions").add(submission);
                return ReplacementServer.ok();
            }
        });
        server.put("/app/task/getwordlistdetail.html", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONObject task = null;
                for (Object row : server.table("tasks")) {
                    if (String.valueOf(((JSONObject) row).get("id")).equals(request.get("taskid"))) {
                        task = (JSONObject) row;
                    }
                }
                if (task == null) {
                    return ReplacementServer.fail(404, "作业不存在");
                }
                JSONArray words = new JSONArray();
                JSONObject attachment = task.getJSONObject("attachment");
                if (attachment != null && attachment.getJSONArray("attachWords") != null) {
                    for (Object o : attachment.getJSONArray("attachWords")) {
                        JSONObject word = new JSONObject();
                        word.put("word", ((JSONObject) o).getString("name"));
                        word.put("translation", ((JSONObject) o).getString("meaning"));
                        words.add(word);
                    }
                }
                return ReplacementServer.ok("words", words);
            }
        });
        server.put("/software/upgrade.html", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject software = server.find("software", "scode", request.get("scode"));
                if (software == null || request.get("version") == null
                        || compareVersions(request.get("version"), software.getString("lastVersion")) >= 0) {
                    return ReplacementServer.raw("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                            + "<response><status code=\"200\"/></response>");
                }
                return ReplacementServer.raw("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                        + "<status code=\"402\"/>"
                        + "<download_url>" + software.getString("downloadUrl") + "</download_url>"
                        + "<last_version>" + software.getString("lastVersion") + "</last_version>"
                        + "<is_force_upgrade>" + software.getString("isForceUpgrade") + "</is_force_upgrade>"
                        + "</response>");
            }
        });
    }

    /** The task as the beans read it, with counts and, for a student (uuid), their own state. */
    static JSONObject taskJson(ReplacementServer server, JSONObject task, String uuid) {
        JSONObject shown = new JSONObject();
        for (Map.Entry<String, Object> field : task.entrySet()) {
            if (!"attachment".equals(field.getKey())) {
                shown.put(field.getKey(), field.getValue());
            }
        }
        int code = task.getIntValue("taskType");
        JSONObject type = new JSONObject();
        type.put("code", code);
        for (String[] name : TYPE_NAMES) {
            if (name[0].equals(String.valueOf(code))) {
                type.put("name", name[1]);
                type.put("enname", name[2]);
            }
        }
        shown.put("taskType", type);
        JSONObject clazz = server.find("classes", "classId", task.getString("classId"));
        shown.put("className", clazz == null ? "" : clazz.getString("className"));
        JSONObject creator = server.find("users", "uuid", task.getString("creatorUserId"));
        if (creator != null) {
            JSONObject who = new JSONObject();
            who.put("userId", creator.getString("uuid"));
            who.put("userName", creator.getString("userName"));
            who.put("userAvatar", creator.getString("userAvatar"));
            shown.put("creator", who);
            shown.put("creatorUserName", creator.getString("userName"));
            shown.put("creatorUserAvatar", creator.getString("userAvatar"));
        }
        int assigned = 0;
        for (Object row : server.table("users")) {
            JSONObject student = (JSONObject) row;
            if (!student.getBooleanValue("isTeacher")
                    && student.getJSONArray("classIds").contains(task.getString("classId"))) {
                assigned++;
            }
        }
        int committed = 0;
        int checked = 0;
        for (Object row : server.table("submissions")) {
            JSONObject submission = (JSONObject) row;
            if (task.getString("taskId").equals(submission.getString("taskId"))) {
                committed++;
                if (submission.getIntValue("checkStatus") == 2) {
                    checked++;
                }
            }
        }
        shown.put("assignCount", assigned);
        shown.put("commitCount", committed);
        shown.put("checkCount", checked);
        shown.put("uncommitCount", String.valueOf(assigned - committed));
        shown.put("uncheckCount", String.valueOf(committed - checked));
        shown.put("appfinishDatetime", task.getString("finishDatetime"));
        if (uuid != null) {
            shown.put("stuTaskStatus", stuTaskStatus(server, task, uuid));
            JSONObject submission = submission(server, task.getString("taskId"), uuid);
            if (submission != null) {
                shown.put("commitDatetime", submission.getString("commitDatetime"));
                shown.put("checkStatus", submission.getIntValue("checkStatus"));
                shown.put("checkScore", submission.getFloatValue("checkScore"));
            }
        }
        return shown;
    }

    /** 0 not started, 1 progress saved (a word test kept, items submitted one by one), 2 committed. */
    static int stuTaskStatus(ReplacementServer server, JSONObject task, String uuid) {
        if (submission(server, task.getString("taskId"), uuid) != null) {
            return 2;
        }
        JSONObject work = work(server, task.getString("taskId"), uuid);
        return work != null && (work.containsKey("progress") || work.containsKey("items")) ? 1 : 0;
    }

    static JSONObject submission(ReplacementServer server, String taskId, String uuid) {
        return row(server, "submissions", taskId, uuid);
    }

    private static JSONObject work(ReplacementServer server, String taskId, String uuid) {
        return row(server, "studentWorks", taskId, uuid);
    }

    /** The student's work row on the task, created on first use. */
    static JSONObject createdWork(ReplacementServer server, String taskId, String uuid) {
        JSONObject work = work(server, taskId, uuid);
        if (work == null) {
            work = new JSONObject();
            work.put("taskId", taskId);
            work.put("uuid", uuid);
            work.put("createDatetime", now());
            server.table("studentWorks").add(work);
        }
        return work;
    }

    private static JSONObject row(ReplacementServer server, String table, String taskId, String uuid) {
        for (Object row : server.table(table)) {
            JSONObject object = (JSONObject) row;
            if (taskId.equals(object.getString("taskId")) && uuid != null && uuid.equals(object.getString("uuid"))) {
                return object;
            }
        }
        return null;
    }

    /** A stored word result names words by enwordId; the answer carries each word of the task. */
    private static JSONObject wordResult(JSONObject task, JSONObject stored) {
        JSONObject word = new JSONObject();
        word.put("costTime", stored.getIntValue("costTime"));
        JSONArray results = new JSONArray();
        JSONArray words = task.getJSONObject("attachment") == null ? null
                : task.getJSONObject("attachment").getJSONArray("attachWords");
        for (Object o : stored.getJSONArray("result")) {
            JSONObject result = (JSONObject) ((JSONObject) o).clone();
            if (result.get("enword") == null && words != null) {
                for (Object w : words) {
                    if (((JSONObject) w).getString("enwordId").equals(result.getString("enwordId"))) {
                        result.put("enword", w);
                    }
                }
            }
            results.add(result);
        }
        word.put("result", results);
        return word;
    }

    /** Keeps an uploaded file under /files/uploads/ and describes it as an attachment. */
    static JSONObject store(String name, byte[] content) {
        String ext = "dat";
        String type = "file";
        if (content.length > 3 && (content[0] & 0xff) == 0x89 && content[1] == 'P') {
            ext = "png";
            type = "image";
        } else if (content.length > 2 && (content[0] & 0xff) == 0xff && (content[1] & 0xff) == 0xd8) {
            ext = "jpg";
            type = "image";
        } else if (content.length > 3 && content[0] == '%' && content[1] == 'P') {
            ext = "pdf";
            type = "doc";
        } else if (content.length > 2 && (content[0] == 'I' && content[1] == 'D' || (content[0] & 0xff) == 0xff)) {
            ext = "mp3";
            type = "audio";
        }
        File file = new File(UPLOADS, name + "." + ext);
        try {
            UPLOADS.mkdirs();
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JSONObject attach = new JSONObject();
        attach.put("id", name);
        attach.put("fileId", name);
        attach.put("name", file.getName());
        attach.put("extName", ext);
        attach.put("type", type);
        attach.put("size", content.length);
        attach.put("url", "https://app.schoolwork.example/files/uploads/" + file.getName());
        return attach;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int n = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (m != n) {
                return m < n ? -1 : 1;
            }
        }
        return 0;
    }

    private static int intParam(Request request, String key, int otherwise) {
        String value = request.get(key);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean hasNotes(ReplacementServer server, String taskId, String uuid) {
        for (Object row : server.table("notes")) {
            JSONObject note = (JSONObject) row;
            if (taskId.equals(note.getString("examFromId")) && uuid.equals(note.getString("uuid"))) {
                return true;
            }
        }
        return false;
    }
}
