// Replacement server, area B/D teacher side: a task's score statistics, its students split into
// checked / unchecked, marking and commenting a student's reply, the resources a new task is made
// from (workbooks, words, texts), creating tasks, and the word-test statistics of a word task.
// Computed from the tables tasks, submissions, users, classes, workbooks, words, texts, docs and
// microcourses.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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

final class TeacherEndpoints {

    private TeacherEndpoints() {
    }

    static void register(final ReplacementServer server) {
        server.put("/app/task/stat.json", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject task = ownTask(server, request, "taskId");
                if (task == null) {
                    return denied(server, request);
                }
                // Scores of the checked submissions, best first.
                List<JSONObject> scored = new ArrayList<JSONObject>();
                for (JSONObject submission : submissions(server, task)) {
                    if (submission.getIntValue("checkStatus") == 2 && submission.get("checkScore") != null) {
                        scored.add(submission);
                    }
                }
                Collections.sort(scored, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(b.getDoubleValue("checkScore"), a.getDoubleValue("checkScore"));
                    }
                });
                double total = 0;
                for (JSONObject s : scored) {
                    total += s.getDoubleValue("checkScore");
                }
                int n = scored.size();
                double avg = n == 0 ? 0 : total / n;
                double variance = 0;
                int passed = 0;
                for (JSONObject s : scored) {
                    double d = s.getDoubleValue("checkScore") - avg;
                    variance += d * d;
                    passed += s.getDoubleValue("checkScore") >= 60 ? 1 : 0;
                }
                double top = n == 0 ? 0 : scored.get(0).getDoubleValue("checkScore");
                double low = n == 0 ? 0 : scored.get(n - 1).getDoubleValue("checkScore");
                JSONArray charts = new JSONArray();
                for (JSONObject s : scored) {
                    JSONObject student = server.find("users", "uuid", s.getString("uuid"));
                    JSONObject chart = new JSONObject();
                    chart.put("uuid", s.getString("uuid"));
                    chart.put("userName", student == null ? "" : student.getString("loginName"));
                    chart.put("nickName", student == null ? "" : student.getString("userName"));
                    chart.put("score", s.getDoubleValue("checkScore"));
                    charts.add(chart);
                }
                JSONObject data = new JSONObject();
                data.put("avgScore", round(avg));
                data.put("topScore", top);
                data.put("lowScore", low);
                data.put("totalScore", total);
                data.put("standardDeviation", round(n == 0 ? 0 : Math.sqrt(variance / n)));
                data.put("disc", top - low);
                data.put("level", n == 0 ? 0 : round(100.0 * passed / n));
                data.put("topCharts", charts);
                return ReplacementServer.ok("data", data);
            }
        });
        server.put("/app/task/result/check.json", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject task = ownTask(server, request, "taskId");
                if (task == null) {
                    return denied(server, request);
                }
                JSONArray checked = new JSONArray();
                JSONArray uncheck = new JSONArray();
                for (JSONObject student : students(server, task.getString("classId"))) {
                    String uuid = student.getString("uuid");
                    JSONObject submission = TaskEndpoints.submission(server, task.getString("taskId"), uuid);
                    JSONObject check = new JSONObject();
                    check.put("userId", uuid);
                    check.put("userName", student.getString("userName"));
                    check.put("userAvatar", student.getString("userAvatar"));
                    check.put("studentCardId", student.getString("loginName"));
                    check.put("inclassId", task.getString("classId"));
                    check.put("stuTaskStatus", TaskEndpoints.stuTaskStatus(server, task, uuid));
                    if (submission != null && submission.getIntValue("checkStatus") == 2) {
                        checked.add(check);
                    } else {
                        uncheck.add(check);
                    }
                }
                JSONObject answer = ReplacementServer.ok();
                answer.put("checked", checked);
                answer.put("uncheck", uncheck);
                return answer;
            }
        });
        server.put("/app/task/result/check/student.json", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject task = ownTask(server, request, "taskId");
                if (task == null) {
                    return denied(server, request);
                }
                JSONObject submission = TaskEndpoints.submission(server, task.getString("taskId"), request.get("studentId"));
                if (submission == null) {
                    return ReplacementServer.fail(404, "该学生还没有提交");
                }
                // Each sub-exam takes the mark given; the score is the share marked right.
                JSONObject marks = JSON.parseObject(request.get("checkResults"));
                int right = 0;
                JSONArray subExams = submission.getJSONArray("subExams");
                if (subExams != null) {
                    for (Object o : subExams) {
                        JSONObject exam = (JSONObject) o;
                        if (marks.containsKey(exam.getString("examId"))) {
                            exam.put("isRight", marks.getIntValue(exam.getString("examId")));
                        }
                        right += exam.getIntValue("isRight") == 1 ? 1 : 0;
                    }
                }
                submission.put("checkStatus", 2);
                submission.put("checkDatetime", now());
                submission.put("checkScore", subExams == null || subExams.isEmpty() ? 0
                        : Math.round(100f * right / subExams.size()));
                return ReplacementServer.ok();
            }
        });
        server.put("/app/task/sendcomment.json", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject task = ownTask(server, request, "taskId");
                if (task == null) {
                    return denied(server, request);
                }
                if (blank(request.get("comment"))) {
                    return ReplacementServer.fail(400, "评语不能为空");
                }
                JSONObject submission = TaskEndpoints.submission(server, task.getString("taskId"), request.get("studentId"));
                if (submission == null) {
                    return ReplacementServer.fail(404, "该学生还没有提交");
                }
                submission.put("feedbackContent", request.get("comment"));
                submission.put("feedbackDatetime", now());
                submission.put("feedbackStatus", 1);
                return ReplacementServer.ok();
            }
        });
        server.put("/app/resource/getworkbooks.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONArray workbooks = new JSONArray();
                for (Object row : server.table("resourceWorkbooks")) {
                    JSONObject workbook = (JSONObject) row;
                    if (blank(request.get("type")) || request.get("type").equals(workbook.getString("type"))) {
                        workbooks.add(workbook);
                    }
                }
                return ReplacementServer.ok("workbooks", workbooks);
            }
        });
        server.put("/app/resource/getwordlist.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                return ReplacementServer.ok("words", ofWorkbook(server, "words", request));
            }
        });
        server.put("/app/resource/gettextlist.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                return ReplacementServer.ok("texts", ofWorkbook(server, "texts", request));
            }
        });
        Endpoint create = new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject user = server.user(request);
                if (user == null || !user.getBooleanValue("isTeacher")) {
                    return ReplacementServer.fail(403, "只有老师可以布置作业");
                }
                String type = request.get("tasktype");
                List<String> allowed = java.util.Arrays.asList(user.getString("taskTypes").split(","));
                if (!user.getString("taskTypes").isEmpty() && !allowed.contains(type)) {
                    return ReplacementServer.fail(403, "没有布置该类作业的权限");
                }
                if (blank(request.get("title"))) {
                    return ReplacementServer.fail(400, "作业标题不能为空");
                }
                if (blank(request.get("classId"))) {
                    return ReplacementServer.fail(400, "请选择班级");
                }
                String deadline = request.get("taskFinishDatetime");
                if (deadline != null && deadline.compareTo(now()) < 0) {
                    return ReplacementServer.fail(400, "截止时间不能早于现在");
                }
                JSONObject attachment = attachment(server, request, type);
                if (attachment == null) {
                    return ReplacementServer.fail(400, "作业内容不能为空");
                }
                // One task per chosen class.
                for (String classId : request.get("classId").split(",")) {
                    int id = 0;
                    for (Object row : server.table("tasks")) {
                        id = Math.max(id, ((JSONObject) row).getIntValue("id"));
                    }
                    JSONObject task = new JSONObject();
                    task.put("taskId", "t-new-" + (id + 1));
                    task.put("id", id + 1);
                    task.put("classId", classId);
                    task.put("creatorUserId", user.getString("uuid"));
                    task.put("taskType", Integer.parseInt(type));
                    task.put("title", request.get("title"));
                    String desc = request.get("taskDesc") == null ? "" : request.get("taskDesc");
                    task.put("content", desc);
                    task.put("contentSummary", desc);
                    task.put("createDatetime", now());
                    task.put("finishDatetime", request.get("taskFinishDatetime"));
                    task.put("attachment", attachment);
                    server.table("tasks").add(task);
                }
                return ReplacementServer.ok();
            }
        };
        server.put("/app/task/create.json", create);
        server.put("/app/task/create2.json", create);
        server.put("/api2/task/word/stat.json", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject task = ownTask(server, request, "taskid");
                if (task == null) {
                    return denied(server, request);
                }
                JSONArray words = new JSONArray();
                for (Object w : attachWords(task)) {
                    JSONObject attachWord = (JSONObject) w;
                    int users = 0;
                    int count = 0;
                    for (JSONObject result : wordResults(server, task, request.get("classid"))) {
                        if (attachWord.getString("enwordId").equals(result.getString("enwordId"))
                                && result.getIntValue("wrongCount") > 0) {
                            users++;
                            count += result.getIntValue("wrongCount");
                        }
                    }
                    JSONObject word = new JSONObject();
                    word.put("id", attachWord.getIntValue("sequence"));
                    word.put("word", attachWord.getString("name"));
                    word.put("translation", attachWord.getString("meaning"));
                    word.put("numWrongUser", users);
                    word.put("numWrongCount", count);
                    words.add(word);
                }
                return ReplacementServer.ok("words", words);
            }
        });
        server.put("/api2/task/word/wrongdetail.json", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject task = ownTask(server, request, "taskid");
                if (task == null) {
                    return denied(server, request);
                }
                String enwordId = null;
                for (Object w : attachWords(task)) {
                    if (((JSONObject) w).getString("sequence").equals(request.get("wordid"))) {
                        enwordId = ((JSONObject) w).getString("enwordId");
                    }
                }
                if (enwordId == null) {
                    return ReplacementServer.fail(404, "单词不存在");
                }
                JSONArray words = new JSONArray();
                for (JSONObject result : wordResults(server, task, request.get("classid"))) {
                    if (enwordId.equals(result.getString("enwordId")) && result.getIntValue("wrongCount") > 0) {
                        JSONObject student = server.find("users", "uuid", result.getString("uuid"));
                        JSONObject word = new JSONObject();
                        word.put("nickName", student == null ? "" : student.getString("userName"));
                        word.put("stuWrongCount", result.getIntValue("wrongCount"));
                        words.add(word);
                    }
                }
                return ReplacementServer.ok("words", words);
            }
        });
    }

    /** The task the request names, when the requesting user is the teacher who created it. */
    private static JSONObject ownTask(ReplacementServer server, Request request, String key) {
        return server.own(request, "tasks", "taskId", request.get(key), "creatorUserId");
    }

    private static JSONObject denied(ReplacementServer server, Request request) {
        if (server.user(request) == null) {
            return ReplacementServer.fail(401, "用户不存在");
        }
        return ReplacementServer.fail(404, "作业不存在或不是您布置的");
    }

    private static List<JSONObject> submissions(ReplacementServer server, JSONObject task) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : server.table("submissions")) {
            if (task.getString("taskId").equals(((JSONObject) row).getString("taskId"))) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    private static List<JSONObject> students(ReplacementServer server, String classId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : server.table("users")) {
            JSONObject user = (JSONObject) row;
            if (!user.getBooleanValue("isTeacher") && user.getJSONArray("classIds").contains(classId)) {
                rows.add(user);
            }
        }
        return rows;
    }

    private static JSONArray attachWords(JSONObject task) {
        JSONObject attachment = task.getJSONObject("attachment");
        JSONArray words = attachment == null ? null : attachment.getJSONArray("attachWords");
        return words == null ? new JSONArray() : words;
    }

    /** Each stored word-test result of the task's students (of classId), tagged with the student's uuid. */
    private static List<JSONObject> wordResults(ReplacementServer server, JSONObject task, String classId) {
        List<JSONObject> results = new ArrayList<JSONObject>();
        for (JSONObject submission : submissions(server, task)) {
            JSONObject student = server.find("users", "uuid", submission.getString("uuid"));
            JSONObject word = submission.getJSONObject("word");
            if (word == null || word.getJSONArray("result") == null || student == null
                    || !blank(classId) && !student.getJSONArray("classIds").contains(classId)) {
                continue;
            }
            for (Object o : word.getJSONArray("result")) {
                JSONObject result = (JSONObject) ((JSONObject) o).clone();
                result.put("uuid", submission.getString("uuid"));
                results.add(result);
            }
        }
        return results;
    }

    private static JSONArray ofWorkbook(ReplacementServer server, String table, Request request) {
        JSONArray rows = new JSONArray();
        for (Object row : server.table(table)) {
            JSONObject item = (JSONObject) row;
            if (item.getString("workbookId").equals(request.get("workbookId"))
                    && (blank(request.get("categoryId")) || request.get("categoryId").equals(item.getString("categoryId")))) {
                rows.add(item);
            }
        }
        return rows;
    }

    /**
     * What the new task carries, by type: 4 the read text named by taskContent (readtextId), 3 the
     * words named by taskContent (comma-joined enwordIds), 99 the uploaded files and the chosen
     * documents (docId) and micro-courses (micId). Null when there is nothing.
     */
    private static JSONObject attachment(ReplacementServer server, Request request, String type) {
        JSONObject attachment = new JSONObject();
        attachment.put("attachMode", Integer.parseInt(type));
        String content = request.get("taskContent");
        if ("4".equals(type)) {
            JSONObject text = server.find("texts", "readtextId", content);
            if (text == null) {
                return null;
            }
            attachment.put("attachReadtext", text);
        } else if ("3".equals(type)) {
            JSONArray attachWords = new JSONArray();
            for (String id : blank(content) ? new String[0] : content.split(",")) {
                JSONObject word = server.find("words", "enwordId", id);
                if (word != null) {
                    JSONObject attachWord = new JSONObject();
                    attachWord.putAll(word);
                    attachWord.put("enwordId", word.getString("enwordId"));
                    attachWord.put("sequence", attachWords.size() + 1);
                    attachWord.put("type", 1);
                    attachWord.put("needDoType", JSON.parseArray("[1,2,4,8]"));
                    attachWords.add(attachWord);
                }
            }
            if (attachWords.isEmpty()) {
                return null;
            }
            attachment.put("attachWords", attachWords);
        } else if ("99".equals(type)) {
            JSONArray attach = new JSONArray();
            for (int i = 0; i < request.files.size(); i++) {
                attach.add(TaskEndpoints.store("create-" + System.currentTimeMillis() + "-" + i, request.files.get(i)));
            }
            addById(server, attach, "docs", request.get("docId"));
            addById(server, attach, "microcourses", request.get("micId"));
            attachment.put("attach", attach);
        } else {
            return null;
        }
        return attachment;
    }

    private static void addById(ReplacementServer server, JSONArray attach, String table, String ids) {
        for (String id : blank(ids) ? new String[0] : ids.split(",")) {
            JSONObject item = server.find(table, "id", id);
            if (item != null) {
                JSONObject shown = new JSONObject();
                for (Map.Entry<String, Object> field : item.entrySet()) {
                    shown.put(field.getKey(), field.getValue());
                }
                String url = item.getString("url");
                String ext = item.getString("extendName") != null ? item.getString("extendName")
                        : url.substring(url.lastIndexOf('.') + 1);
                shown.put("fileId", id);
                shown.put("extName", ext);
                shown.put("type", "docs".equals(table) ? "doc" : "video");
                shown.put("metaDuration", item.getIntValue("duration") * 1000);
                attach.add(shown);
            }
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
