// Replacement server, classes area: class documents and folders, micro-courses, xclasses with their
// timelines, class members, renaming / deleting resources, and a teacher's schedules.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Registers class resources, xclass, class-info and schedule handlers on the replacement server.
 * The class holds only static helpers, and its private constructor keeps it from being created.
 */
final class ClassEndpoints {

    /**
     * Page size for xclass/list.json: page 1 covers indexes 0 to 9, and page 2 covers 10 to 19.
     */
    private static final int XCLASS_PAGE = 10;

    private ClassEndpoints() {
    }

    static void register(final ReplacementServer server) {
        server.put("/app/resource/getdoclist.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                // A missing or blank directoryId means the root folder "0". Subfolders are matched
                // by parentId and documents by directoryId, both within the requested classId.
                String dir = blank(request.get("directoryId")) ? "0" : request.get("directoryId");
                JSONObject answer = ReplacementServer.ok();
                answer.put("directorys", sorted(rows(server, "docDirectories", request.get("classId"), "parentId", dir), request));
                answer.put("docs", sorted(rows(server, "docs", request.get("classId"), "directoryId", dir), request));
                return answer;
            }
        });
        server.put("/app/resource/getmicrocourselist.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                // A null key makes rows() filter by class alone, so microcourses are not split
                // into folders.
                return ReplacementServer.ok("microcourses", sorted(rows(server, "microcourses", request.get("classId"), null, null), request));
            }
        });
        server.put("/app/resource/rename.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                // The name is checked before the lookup, so a blank name gets 400 even for an
                // unknown item.
                if (blank(request.get("name"))) {
                    return ReplacementServer.fail(400, "名称不能为空");
                }
                String type = request.get("renameType");
                // renameType "0" selects folders and "15" selects microcourses. Any other value,
                // or none, selects documents.
                String table = "0".equals(type) ? "docDirectories" : "15".equals(type) ? "microcourses" : "docs";
                JSONObject item = server.find(table, "id", request.get("itemId"));
                if (item == null) {
                    return ReplacementServer.fail(404, "文件不存在");
                }
                // The stored row is changed in place, so the next list shows the new name.
                item.put("name", request.get("name"));
                return ReplacementServer.ok();
            }
        });
        server.put("/app/resource/deldoc.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                String id = request.get("itemId");
                boolean removed;
                // delType "0" deletes a folder. The loop calls remove() once per matching
                // document, because remove() drops only the first match. It counts as success if
                // either the folder or any document went.
                if ("0".equals(request.get("delType"))) {
                    removed = remove(server.table("docDirectories"), "id", id);
                    // A folder goes with what it holds.
                    while (remove(server.table("docs"), "directoryId", id)) {
                        removed = true;
                    }
                } else {
                    // Documents are tried first. The || stops after the first hit, so at most one
                    // row is removed, and a microcourse goes only when no document has that id.
                    removed = remove(server.table("docs"), "id", id) || remove(server.table("microcourses"), "id", id);
                }
                return removed ? ReplacementServer.ok() : ReplacementServer.fail(404, "文件不存在");
            }
        });
        server.put("/app/xclass/list.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (Object row : server.table("xclasses")) {
                    JSONObject xclass = (JSONObject) row;
                    String classId = request.get("classid");
                    // With no classid, the caller's classIds decide which xclasses are listed.
                    // Otherwise only the given class is listed.
                    if (blank(classId) ? user.getJSONArray("classIds").contains(xclass.getString("classId"))
                            : classId.equals(xclass.getString("classId"))) {
                        all.add(xclass);
                    }
                }
                // pagenum must be blank or an integer, since Integer.parseInt throws on other
                // text. With 23 matches, page 3 covers indexes 20 to 22, and a page past the end
                // gives an empty list while total still says 23.
                int page = blank(request.get("pagenum")) ? 1 : Integer.parseInt(request.get("pagenum"));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * XCLASS_PAGE; i < Math.min(all.size(), page * XCLASS_PAGE); i++) {
                    // The clone takes className, so the stored xclass row is not changed.
                    JSONObject xclass = (JSONObject) all.get(i).clone();
                    JSONObject clazz = server.find("classes", "classId", xclass.getString("classId"));
                    xclass.put("className", clazz == null ? "" : clazz.getString("className"));
                    list.add(xclass);
                }
                JSONObject answer = ReplacementServer.ok();
                answer.put("xclasses", list);
                answer.put("total", all.size());
                return answer;
            }
        });
        server.put("/app/xclass/detail.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject caller) {
                JSONObject xclass = server.find("xclasses", "xclassId", request.get("xclassid"));
                if (xclass == null) {
                    return ReplacementServer.fail(404, "课堂不存在");
                }
                // Students are keyed by uuid and hold only userName. Teachers are left out, while
                // any non-teacher whose classIds include the xclass's class is counted.
                JSONObject students = new JSONObject();
                for (Object row : server.table("users")) {
                    JSONObject user = (JSONObject) row;
                    if (!user.getBooleanValue("isTeacher") && user.getJSONArray("classIds").contains(xclass.getString("classId"))) {
                        JSONObject student = new JSONObject();
                        student.put("userName", user.getString("userName"));
                        students.put(user.getString("uuid"), student);
                    }
                }
                JSONArray timelines = new JSONArray();
                for (Object row : server.table("xclassTimelines")) {
                    JSONObject entry = (JSONObject) row;
                    if (xclass.getString("xclassId").equals(entry.getString("xclassId"))) {
                        // Timeline entries keep table order. Exam entries are replaced by computed
                        // copies, and other entries are returned as the stored rows.
                        timelines.add("exam".equals(entry.getString("type")) ? examWithAnswers(entry) : entry);
                    }
                }
                JSONObject answer = ReplacementServer.ok();
                answer.put("students", students);
                answer.put("timelines", timelines);
                return answer;
            }
        });
        server.put("/app/xclass/delete.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                String type = request.get("type");
                // type must be non-null and non-empty, since charAt(0) reads its first letter. For
                // example, "exam" gives the key "xclassExamId", while "banshu" entries are found
                // by startDatetime instead of id.
                String key = "banshu".equals(type) ? "startDatetime" : "xclass" + Character.toUpperCase(type.charAt(0))
                        + type.substring(1) + "Id";
                String value = "banshu".equals(type) ? request.get("startDatetime") : request.get("id");
                for (Iterator<Object> it = server.table("xclassTimelines").iterator(); it.hasNext(); ) {
                    JSONObject entry = (JSONObject) it.next();
                    // Only the first entry whose type and key both match is considered. A missing
                    // id or startDatetime matches nothing and gives 404.
                    if (type.equals(entry.getString("type")) && value != null && value.equals(entry.getString(key))) {
                        JSONObject xclass = server.find("xclasses", "xclassId", entry.getString("xclassId"));
                        // Only the xclass's userId may delete. Otherwise nothing is removed and
                        // 403 is returned.
                        if (!user.getString("uuid").equals(xclass.getString("userId"))) {
                            return ReplacementServer.fail(403, "只有授课老师可以删除");
                        }
                        // Removing through the iterator keeps the loop valid while it changes the
                        // table.
                        it.remove();
                        return ReplacementServer.ok();
                    }
                }
                return ReplacementServer.fail(404, "记录不存在");
            }
        });
        server.put("/app/task/getclassinfo.html", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject caller) {
                JSONObject clazz = server.find("classes", "classId", request.get("class_id"));
                if (clazz == null) {
                    return ReplacementServer.fail(404, "班级不存在");
                }
                JSONArray members = new JSONArray();
                for (Object row : server.table("users")) {
                    JSONObject user = (JSONObject) row;
                    // Every user in the class is listed, teachers included. is_creator and
                    // is_admin are 1 or 0, and a class without an admins array gives 0 for
                    // everyone.
                    if (user.getJSONArray("classIds").contains(clazz.getString("classId"))) {
                        String uuid = user.getString("uuid");
                        JSONObject member = new JSONObject();
                        member.put("userId", uuid);
                        member.put("userName", user.getString("userName"));
                        member.put("userAvatar", user.getString("userAvatar"));
                        member.put("is_creator", uuid.equals(clazz.getString("creator")) ? 1 : 0);
                        JSONArray admins = clazz.getJSONArray("admins");
                        member.put("is_admin", admins != null && admins.contains(uuid) ? 1 : 0);
                        members.add(member);
                    }
                }
                JSONObject info = new JSONObject();
                info.put("classId", clazz.getString("classId"));
                info.put("className", clazz.getString("className"));
                info.put("members", members);
                return ReplacementServer.ok("info", info);
            }
        });
        registerSchedules(server);
    }

    private static void registerSchedules(final ReplacementServer server) {
        server.put("/api2/task/schedule/getremindschedule.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                JSONArray schedules = new JSONArray();
                for (Object row : server.table("schedules")) {
                    JSONObject schedule = (JSONObject) row;
                    // Only the caller's schedules that have a non-blank remindTime are returned,
                    // as the stored rows themselves.
                    if (user.getString("uuid").equals(schedule.getString("uuid")) && !blank(schedule.getString("remindTime"))) {
                        schedules.add(schedule);
                    }
                }
                return ReplacementServer.ok("schedules", schedules);
            }
        });
        server.put("/api2/task/schedule/addschedule.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                if (blank(request.get("title"))) {
                    return ReplacementServer.fail(400, "主题不能为空");
                }
                // The new id is the largest scheduleId plus one, e.g. 5 after ids 2 and 4, or 1
                // for an empty table.
                int id = 0;
                for (Object row : server.table("schedules")) {
                    id = Math.max(id, ((JSONObject) row).getIntValue("scheduleId"));
                }
                // true makes fastjson keep insertion order, so the answer lists scheduleId and
                // uuid before the fields that fill() adds.
                JSONObject schedule = new JSONObject(true);
                schedule.put("scheduleId", id + 1);
                schedule.put("uuid", user.getString("uuid"));
                fill(schedule, request);
                server.table("schedules").add(schedule);
                return ReplacementServer.ok("schedule", schedule);
            }
        });
        // A plain Endpoint, so no user row is passed. Whether the caller may edit is left to
        // server.own, with "uuid" as the owner field. The lookup comes before the title check, so
        // an unknown schedule gets 404 even with a blank title.
        server.put("/api2/task/schedule/editschedule.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject schedule = ownSchedule(server, request);
                if (schedule == null) {
                    return ReplacementServer.fail(404, "日程不存在");
                }
                if (blank(request.get("title"))) {
                    return ReplacementServer.fail(400, "主题不能为空");
                }
                fill(schedule, request);
                return ReplacementServer.ok("schedule", schedule);
            }
        });
        server.put("/api2/task/schedule/delschedule.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject schedule = ownSchedule(server, request);
                if (schedule == null) {
                    return ReplacementServer.fail(404, "日程不存在");
                }
                server.table("schedules").remove(schedule);
                return ReplacementServer.ok();
            }
        });
    }

    private static JSONObject ownSchedule(ReplacementServer server, ReplacementServer.Request request) {
        // Looks up the schedule by the request's scheduleId in "schedules", naming "uuid" as the
        // field that holds the owner.
        return server.own(request, "schedules", "scheduleId", request.get("scheduleId"), "uuid");
    }

    /** The app leaves out a blank remark or reminder: that clears it. */
    private static void fill(JSONObject schedule, ReplacementServer.Request request) {
        // Each call overwrites all six fields, so an edit must send them all. A date left out is
        // stored as null.
        schedule.put("title", request.get("title"));
        schedule.put("startDate", request.get("startDate"));
        schedule.put("endDate", request.get("endDate"));
        // allDayEvent must be an integer string: Integer.parseInt throws on null or other text.
        schedule.put("allDayEvent", Integer.parseInt(request.get("allDayEvent")));
        schedule.put("remindTime", blank(request.get("remindTime")) ? "" : request.get("remindTime"));
        schedule.put("remark", blank(request.get("remark")) ? "" : request.get("remark"));
    }

    /**
     * An exam entry as the app reads it: per input the students who chose each option (A, B, ...)
     * and who answered right or wrong, from the stored answers {uuid: answer}.
     */
    private static JSONObject examWithAnswers(JSONObject entry) {
        // Works on copies of the entry and of each input, so the stored answers stay in the table.
        // Each input gets arrays "A", "B", and so on for choiceCount options. A uuid is right only
        // when its whole answer equals rightAnswer. Each letter of the answer adds the uuid to
        // that option. Example: choiceCount 4, rightAnswer "AC", answers {u1: "AC", u2: "B"} gives
        // A [u1], B [u2], C [u1], D [], rightUsers [u1], errorUsers [u2].
        JSONObject exam = (JSONObject) entry.clone();
        JSONArray inputs = new JSONArray();
        for (Object item : entry.getJSONArray("inputs")) {
            JSONObject input = (JSONObject) ((JSONObject) item).clone();
            JSONObject answers = input.getJSONObject("answers");
            JSONArray right = new JSONArray();
            JSONArray wrong = new JSONArray();
            for (int i = 0; i < input.getIntValue("choiceCount"); i++) {
                input.put(String.valueOf((char) ('A' + i)), new JSONArray());
            }
            for (String uuid : answers.keySet()) {
                String answer = answers.getString(uuid);
                (answer.equals(input.getString("rightAnswer")) ? right : wrong).add(uuid);
                for (char option : answer.toCharArray()) {
                    // A letter outside the choiceCount range has no array, so it is ignored.
                    JSONArray chosen = input.getJSONArray(String.valueOf(option));
                    if (chosen != null && input.getIntValue("choiceCount") > 0) {
                        chosen.add(uuid);
                    }
                }
            }
            // The raw answers are dropped from the copy only, since the stored input still holds
            // them.
            input.remove("answers");
            input.put("rightUsers", right);
            input.put("errorUsers", wrong);
            inputs.add(input);
        }
        exam.put("inputs", inputs);
        return exam;
    }

    /** The rows of a class, optionally also matching one field (a folder). */
    private static List<JSONObject> rows(ReplacementServer server, String table, String classId, String key, String value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : server.table(table)) {
            JSONObject object = (JSONObject) row;
            // Every row must have a classId, because equals is called on it. When key is null,
            // value is never read.
            if (object.getString("classId").equals(classId) && (key == null || value.equals(object.getString(key)))) {
                rows.add(object);
            }
        }
        return rows;
    }

    /** Ordered by name when orderFileName is asc/desc, else by createTime (newest first unless asc). */
    private static JSONArray sorted(List<JSONObject> rows, ReplacementServer.Request request) {
        final String byName = request.get("orderFileName");
        final String byTime = request.get("orderCreateTime");
        // orderFileName "asc" or "desc" sorts by name and wins over orderCreateTime. Otherwise
        // rows sort by createTime, oldest first only for orderCreateTime "asc" and newest first in
        // all other cases, including when neither is sent.
        final String field = "asc".equals(byName) || "desc".equals(byName) ? "name" : "createTime";
        final boolean asc = "name".equals(field) ? "asc".equals(byName) : "asc".equals(byTime);
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                // Both fields are compared as strings with compareTo, so every row needs the
                // chosen field.
                int order = a.getString(field).compareTo(b.getString(field));
                return asc ? order : -order;
            }
        });
        // The passed list is sorted in place, and a new JSONArray of the same rows is returned.
        return new JSONArray(new ArrayList<Object>(rows));
    }

    private static boolean remove(JSONArray table, String key, String value) {
        // Removes only the first row whose key equals value and reports whether one went. A null
        // value removes nothing.
        for (Iterator<Object> it = table.iterator(); value != null && it.hasNext(); ) {
            if (value.equals(((JSONObject) it.next()).getString(key))) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static boolean blank(String value) {
        // Null, empty and whitespace-only strings all count as blank.
        return value == null || value.trim().isEmpty();
    }
}
