// Replacement server endpoints of the weekly reports (list, statistics, knowledge-point exams,
// topics, exercises) and of the messages (inbox, read flags, detail, recipients, sending).
// Tables: weeklies, weeklyTopics, weeklyExams, weeklyExercises, messages (plus users, classes).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeeklyMessageEndpoints {

    private static final int PAGE_SIZE = 20;

    static void register(final ReplacementServer server) {
        server.put("/api2/task/weekly/list.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                String search = request.get("search");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object row : server.table("weeklies")) {
                    JSONObject weekly = (JSONObject) row;
                    if (user.getString("uuid").equals(weekly.getString("uuid"))
                            && (search == null || weekly.getString("weeklyTitle").contains(search))) {
                        rows.add(weekly);
                    }
                }
                // Newest week first.
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getString("beginDatetime").compareTo(a.getString("beginDatetime"));
                    }
                });
                return ReplacementServer.ok("weeklies", page(rows, request.get("page"), PAGE_SIZE));
            }
        });
        server.put("/api2/task/weekly/stat.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject weekly = ownWeekly(server, request);
                if (weekly == null) {
                    return ReplacementServer.fail(404, "周报不存在");
                }
                // Knowledge points are those of the week's exams: exams done and those in the notebook.
                Map<Integer, JSONObject> points = new LinkedHashMap<Integer, JSONObject>();
                int examCount = 0;
                int wrongCount = 0;
                for (JSONObject exam : rowsOf(server, "weeklyExams", weekly)) {
                    JSONObject point = points.get(exam.getInteger("kpId"));
                    if (point == null) {
                        point = new JSONObject();
                        point.put("sysCategoryId", exam.getInteger("kpId"));
                        point.put("sysCategoryName", exam.getString("kpName"));
                        point.put("examCount", 0);
                        point.put("wrongCount", 0);
                        points.put(exam.getInteger("kpId"), point);
                    }
                    int wrong = exam.getIntValue("inNotebook") == 0 ? 0 : 1;
                    point.put("examCount", point.getIntValue("examCount") + 1);
                    point.put("wrongCount", point.getIntValue("wrongCount") + wrong);
                    examCount++;
                    wrongCount += wrong;
                }
                JSONObject statData = new JSONObject();
                statData.put("examCount", examCount);
                statData.put("wrongCount", wrongCount);
                statData.put("knowledgePointStats", new JSONArray(new ArrayList<Object>(points.values())));
                JSONArray topics = new JSONArray();
                for (JSONObject topic : rowsOf(server, "weeklyTopics", weekly)) {
                    JSONObject item = new JSONObject();
                    item.put("topicId", topic.getInteger("topicId"));
                    item.put("topicName", topic.getString("topicName"));
                    topics.add(item);
                }
                JSONObject answer = ReplacementServer.ok();
                answer.put("statData", statData);
                answer.put("topics", topics);
                return answer;
            }
        });
        server.put("/api2/task/weekly/getexambykp.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject weekly = ownWeekly(server, request);
                if (weekly == null) {
                    return ReplacementServer.fail(404, "周报不存在");
                }
                JSONArray exams = new JSONArray();
                for (JSONObject exam : rowsOf(server, "weeklyExams", weekly)) {
                    if (exam.getString("kpId").equals(request.get("kpId"))) {
                        exams.add(exam);
                    }
                }
                return ReplacementServer.ok("exams", exams);
            }
        });
        server.put("/api2/task/weekly/getexercise.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject weekly = ownWeekly(server, request);
                if (weekly == null) {
                    return ReplacementServer.fail(404, "周报不存在");
                }
                return ReplacementServer.ok("exams", new JSONArray(new ArrayList<Object>(rowsOf(server, "weeklyExercises", weekly))));
            }
        });
        server.put("/api2/task/weekly/gettopic.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                JSONObject topic = server.find("weeklyTopics", "topicId", request.get("topicId"));
                if (topic == null) {
                    return ReplacementServer.fail(404, "专题不存在");
                }
                return ReplacementServer.ok("topic", topic);
            }
        });

        server.put("/api2/task/message/getmsgs.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                // filter_readflag: 0 unread only, 1 read only, anything else all.
                String filter = request.get("filter_readflag");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject message : inbox(server, user)) {
                    if (!"0".equals(filter) && !"1".equals(filter) || filter.equals(message.getString("readFlag"))) {
                        rows.add(message);
                    }
                }
                // order=1: newest first.
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int c = b.getString("receiveDatetime").compareTo(a.getString("receiveDatetime"));
                        return c != 0 ? c : b.getIntValue("messageId") - a.getIntValue("messageId");
                    }
                });
                int size = request.get("pagesize") == null ? PAGE_SIZE : Integer.parseInt(request.get("pagesize"));
                return ReplacementServer.ok("messages", page(rows, request.get("page"), size));
            }
        });
        server.put("/api2/task/message/markallasread.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                for (JSONObject message : inbox(server, user)) {
                    message.put("readFlag", 1);
                }
                return ReplacementServer.ok();
            }
        });
        server.put("/api2/task/message/getdetail.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject message = ownMessage(server, request, request.get("message_id"));
                if (message == null) {
                    return ReplacementServer.fail(404, "消息不存在");
                }
                return ReplacementServer.ok("message", message);
            }
        });
        server.put("/app/task/updatemsg.html", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject message = ownMessage(server, request, request.get("msg_id"));
                if (message == null) {
                    return ReplacementServer.fail(404, "消息不存在");
                }
                message.put("readFlag", 1);
                return ReplacementServer.ok();
            }
        });
        server.put("/api2/task/message/getclassuser.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                // The user's classes, each with the students whose classIds hold it.
                JSONArray classes = new JSONArray();
                for (Object classId : user.getJSONArray("classIds")) {
                    JSONObject clazz = server.find("classes", "classId", classId);
                    if (clazz == null) {
                        continue;
                    }
                    JSONArray students = new JSONArray();
                    for (Object row : server.table("users")) {
                        JSONObject member = (JSONObject) row;
                        if (!member.getBooleanValue("isTeacher") && member.getJSONArray("classIds").contains(classId)) {
                            JSONObject student = new JSONObject();
                            student.put("uuid", member.getString("uuid"));
                            student.put("nickName", member.getString("userName"));
                            student.put("classId", classId);
                            students.add(student);
                        }
                    }
                    JSONObject item = new JSONObject();
                    item.put("classId", classId);
                    item.put("className", clazz.getString("className"));
                    item.put("students", students);
                    classes.add(item);
                }
                return ReplacementServer.ok("classes", classes);
            }
        });
        server.put("/api2/task/message/sendmessage.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject sender = server.find("users", "uuid", request.get("from_uuid"));
                if (sender == null || server.user(request) == null) {
                    return ReplacementServer.fail(401, "用户不存在");
                }
                String to = request.get("send_to_user");
                List<JSONObject> receivers = new ArrayList<JSONObject>();
                for (String uuid : (to == null ? "" : to).split(",")) {
                    JSONObject receiver = server.find("users", "uuid", uuid.trim());
                    if (receiver != null) {
                        receivers.add(receiver);
                    }
                }
                if (receivers.isEmpty()) {
                    return ReplacementServer.fail(400, "请选择收件人");
                }
                JSONArray messages = server.table("messages");
                int nextId = 0;
                for (Object row : messages) {
                    nextId = Math.max(nextId, ((JSONObject) row).getIntValue("messageId"));
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
                for (JSONObject receiver : receivers) {
                    JSONObject message = new JSONObject(new LinkedHashMap<String, Object>());
                    message.put("messageId", ++nextId);
                    message.put("toUuid", receiver.getString("uuid"));
                    message.put("fromUuid", sender.getString("uuid"));
                    message.put("fromNickname", sender.getString("userName"));
                    message.put("title", request.get("title"));
                    message.put("content", request.get("content"));
                    message.put("receiveDatetime", now);
                    message.put("readFlag", 0);
                    messages.add(message);
                }
                return ReplacementServer.ok();
            }
        });
    }

    /** The weekly report named by the request's weeklyId, if it is the requesting user's. */
    private static JSONObject ownWeekly(ReplacementServer server, ReplacementServer.Request request) {
        return server.own(request, "weeklies", "weeklyId", request.get("weeklyId"), "uuid");
    }

    private static List<JSONObject> rowsOf(ReplacementServer server, String table, JSONObject weekly) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : server.table(table)) {
            if (weekly.getString("weeklyId").equals(((JSONObject) row).getString("weeklyId"))) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    private static List<JSONObject> inbox(ReplacementServer server, JSONObject user) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : server.table("messages")) {
            if (user.getString("uuid").equals(((JSONObject) row).getString("toUuid"))) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    private static JSONObject ownMessage(ReplacementServer server, ReplacementServer.Request request, String id) {
        return server.own(request, "messages", "messageId", id, "toUuid");
    }

    /** Page n (from 1) of the rows. */
    private static JSONArray page(List<JSONObject> rows, String page, int size) {
        int n = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        JSONArray result = new JSONArray();
        for (int i = (n - 1) * size; i < Math.min(rows.size(), n * size); i++) {
            result.add(rows.get(i));
        }
        return result;
    }
}
