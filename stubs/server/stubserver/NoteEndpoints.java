// Replacement server, area "wrong-question notebook and writing result": the notes of each
// student (tables sysReasons, examTags, microCourses, notes) and the stored writing results
// (table writingResults). Every answer is computed from the state and the request.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class NoteEndpoints {

    private static final int PAGE_SIZE = 20;

    private NoteEndpoints() {
    }

    static void register(final ReplacementServer server) {
        server.put("/api2/task/notes/getnotesinfo.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                String uuid = user.getString("uuid");
                JSONObject answer = ReplacementServer.ok();
                answer.put("sysReasons", server.table("sysReasons"));
                // The student's tags, each with the number of their notes that carry it.
                JSONArray tags = new JSONArray();
                for (Object row : server.table("examTags")) {
                    JSONObject tag = (JSONObject) row;
                    if (uuid.equals(tag.getString("uuid"))) {
                        int count = 0;
                        for (JSONObject note : notesOf(server, uuid)) {
                            if (note.getJSONArray("examTagIds").contains(tag.getInteger("examTagId"))) {
                                count++;
                            }
                        }
                        tags.add(tagAnswer(tag, count));
                    }
                }
                answer.put("examTags", tags);
                // The classes whose wrong tasks the notebook offers.
                JSONArray classes = new JSONArray();
                for (Object classId : user.getJSONArray("classIds")) {
                    JSONObject clazz = server.find("classes", "classId", classId);
                    if (clazz != null) {
                        JSONObject item = new JSONObject();
                        item.put("classId", clazz.getString("classId"));
                        item.put("className", clazz.getString("className"));
                        classes.add(item);
                    }
                }
                answer.put("classes", classes);
                return answer;
            }
        });
        server.put("/api2/task/notes/getnotelist.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                String examFromId = request.get("examFromId");
                String examTagId = request.get("examTagId");
                String examType = request.get("examType");
                String sysReasonId = request.get("sysReasonId");
                // 0 all, 1 mastered, 2 not mastered (the filter dialog's state index).
                int masterFilter = parseInt(request.get("masterFlag"), 0);
                int page = Math.max(1, parseInt(request.get("page"), 1));
                List<JSONObject> matches = new ArrayList<JSONObject>();
                for (JSONObject note : notesOf(server, user.getString("uuid"))) {
                    if (examFromId != null && !examFromId.equals(note.getString("examFromId"))) {
                        continue;
                    }
                    // A tag id that does not parse is looked up as -2, so it matches only a note
                    // whose examTagIds holds -2.
                    if (!blank(examTagId) && !note.getJSONArray("examTagIds").contains(parseInt(examTagId, -2))) {
                        continue;
                    }
                    // An examType that does not parse is compared as -1.
                    if (examType != null && parseInt(examType, -1) != note.getIntValue("examType")) {
                        continue;
                    }
                    // A sysReasonId matches a note that lists it among either its reasons or its
                    // sources.
                    if (sysReasonId != null && !note.getJSONArray("sysReasonIds").contains(sysReasonId)
                            && !note.getJSONArray("sourceIds").contains(sysReasonId)) {
                        continue;
                    }
                    int flag = note.getIntValue("masterFlag");
                    // A masterFlag other than 1 or 2 keeps every note.
                    if ((masterFilter == 1 && flag != 1) || (masterFilter == 2 && flag != 0)) {
                        continue;
                    }
                    matches.add(note);
                }
                Collections.sort(matches, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getString("createDatetime").compareTo(a.getString("createDatetime"));
                    }
                });
                JSONArray exams = new JSONArray();
                // Example: page 2 covers matches 20 to 39, cut short at the end of the list; a
                // page past the end gives an empty list.
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matches.size(), page * PAGE_SIZE); i++) {
                    JSONObject note = matches.get(i);
                    JSONObject exam = new JSONObject();
                    exam.put("examId", note.getString("examId"));
                    exam.put("examType", note.getIntValue("examType"));
                    exam.put("examImgurl", note.getString("examImgurl"));
                    exam.put("createDatetime", note.getString("createDatetime"));
                    exam.put("masterFlag", note.getIntValue("masterFlag"));
                    exam.put("sysReasons", reasons(server, note.getJSONArray("sysReasonIds")));
                    exams.add(exam);
                }
                return ReplacementServer.ok("exams", exams);
            }
        });
        server.put("/api2/task/notes/masternote.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject note = noteOf(server, request, request.get("examId"));
                if (note == null) {
                    return ReplacementServer.fail(404, "错题不存在");
                }
                int flag = parseInt(request.get("masterFlag"), -1);
                if (flag != 0 && flag != 1) {
                    return ReplacementServer.fail(400, "掌握状态不正确");
                }
                note.put("masterFlag", flag);
                return ReplacementServer.ok();
            }
        });
        server.put("/api2/task/notes/getnotedetail.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject note = noteOf(server, request, request.get("examId"));
                if (note == null) {
                    return ReplacementServer.fail(404, "错题不存在");
                }
                JSONObject exam = new JSONObject();
                exam.put("examId", note.getString("examId"));
                exam.put("createDatetime", note.getString("createDatetime"));
                exam.put("examImgurl", note.getString("examImgurl"));
                exam.put("masterFlag", note.getIntValue("masterFlag"));
                exam.put("subjectId", note.getIntValue("subjectId"));
                JSONArray froms = new JSONArray();
                froms.add(note.getString("examFromName"));
                exam.put("examFroms", froms);
                exam.put("sysReasons", reasons(server, note.getJSONArray("sysReasonIds")));
                exam.put("examTags", tags(server, note));
                JSONArray courses = new JSONArray();
                for (Object id : note.getJSONArray("microCourseIds")) {
                    JSONObject course = server.find("microCourses", "microCourseId", id);
                    if (course != null) {
                        courses.add(course);
                    }
                }
                if (!courses.isEmpty()) {
                    // Only the first course found supplies microCourseUrl, while all the courses
                    // found go into examMicrocourses.
                    exam.put("microCourseUrl", ((JSONObject) courses.get(0)).getString("microCourseUrl"));
                }
                JSONObject answer = ReplacementServer.ok();
                answer.put("exam", exam);
                answer.put("myAnswer", note.getJSONObject("myAnswer"));
                answer.put("examMicrocourses", courses);
                return answer;
            }
        });
        server.put("/api2/task/notes/updatereasontype.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject note = noteOf(server, request, request.get("examId"));
                if (note == null) {
                    return ReplacementServer.fail(404, "错题不存在");
                }
                JSONArray ids = new JSONArray();
                String joined = request.get("sysReasonIds");
                // A missing or blank list clears the reasons. The note is written only after the
                // loop, so one unknown id rejects the request and leaves its reasons as they were.
                if (!blank(joined)) {
                    for (String id : joined.split(",")) {
                        if (server.find("sysReasons", "sysReasonId", id) == null) {
                            return ReplacementServer.fail(400, "错误原因不存在");
                        }
                        ids.add(id);
                    }
                }
                note.put("sysReasonIds", ids);
                return ReplacementServer.ok();
            }
        });
        server.put("/api2/task/notes/updateexamtags.json", new ReplacementServer.Endpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request) {
                JSONObject note = noteOf(server, request, request.get("itemExamId"));
                if (note == null) {
                    return ReplacementServer.fail(404, "错题不存在");
                }
                String uuid = note.getString("uuid");
                JSONArray ids = new JSONArray();
                for (Object item : JSON.parseArray(request.get("examTags"))) {
                    JSONObject given = (JSONObject) item;
                    int id = given.getIntValue("examTagId");
                    // A new tag's id is one above the largest id in the table across all users, so
                    // it is 1 when the table is empty.
                    if (id == -1) {
                        // A tag made in the app: it gets the next id of the tag table.
                        int max = 0;
                        for (Object row : server.table("examTags")) {
                            max = Math.max(max, ((JSONObject) row).getIntValue("examTagId"));
                        }
                        JSONObject tag = new JSONObject();
                        tag.put("examTagId", max + 1);
                        tag.put("examTagName", given.getString("examTagName"));
                        tag.put("uuid", uuid);
                        server.table("examTags").add(tag);
                        id = max + 1;
                    } else {
                        JSONObject tag = server.find("examTags", "examTagId", id);
                        if (tag == null || !uuid.equals(tag.getString("uuid"))) {
                            return ReplacementServer.fail(400, "标签不存在");
                        }
                    }
                    // A tag given twice is stored once, in the order it first appears.
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
                note.put("examTagIds", ids);
                return ReplacementServer.ok("examTags", tags(server, note));
            }
        });
        server.put("/api2/task/notes/getstatbynotesource.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                List<JSONObject> notes = notesOf(server, user.getString("uuid"));
                // Each heading (a three-character id) followed by its sources that hold notes.
                JSONArray result = new JSONArray();
                for (Object row : server.table("sysReasons")) {
                    JSONObject heading = (JSONObject) row;
                    String headingId = heading.getString("sysReasonId");
                    // Headings are ids of exactly three characters and sources are ids longer than
                    // six that start with a heading, so ids of four to six characters are neither.
                    if (headingId.length() != 3) {
                        continue;
                    }
                    JSONArray sources = new JSONArray();
                    for (Object other : server.table("sysReasons")) {
                        JSONObject source = (JSONObject) other;
                        String id = source.getString("sysReasonId");
                        if (id.length() <= 6 || !id.startsWith(headingId)) {
                            continue;
                        }
                        int count = 0;
                        for (JSONObject note : notes) {
                            if (note.getJSONArray("sourceIds").contains(id)) {
                                count++;
                            }
                        }
                        if (count > 0) {
                            sources.add(statItem(source, count));
                        }
                    }
                    if (!sources.isEmpty()) {
                        // A heading is added with count 0, and only when at least one of its
                        // sources has notes.
                        result.add(statItem(heading, 0));
                        result.addAll(sources);
                    }
                }
                return ReplacementServer.ok("result", result);
            }
        });
        server.put("/app/task/writing_result.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                for (Object row : server.table("writingResults")) {
                    JSONObject result = (JSONObject) row;
                    if (result.getString("taskId").equals(request.get("taskId"))
                            && result.getString("uuid").equals(request.get("studentUserId"))) {
                        return ReplacementServer.ok("writing", result.getJSONObject("writing"));
                    }
                }
                return ReplacementServer.fail(404, "暂无作文批改结果");
            }
        });
    }

    private static List<JSONObject> notesOf(ReplacementServer server, String uuid) {
        List<JSONObject> notes = new ArrayList<JSONObject>();
        for (Object row : server.table("notes")) {
            if (uuid.equals(((JSONObject) row).getString("uuid"))) {
                notes.add((JSONObject) row);
            }
        }
        return notes;
    }

    /** The note with this id if it belongs to the requesting user. */
    private static JSONObject noteOf(ReplacementServer server, ReplacementServer.Request request, String examId) {
        return server.own(request, "notes", "examId", examId, "uuid");
    }

    private static JSONArray reasons(ReplacementServer server, JSONArray ids) {
        JSONArray reasons = new JSONArray();
        for (Object id : ids) {
            JSONObject reason = server.find("sysReasons", "sysReasonId", id);
            if (reason != null) {
                JSONObject item = new JSONObject();
                item.put("sysReasonId", reason.getString("sysReasonId"));
                item.put("sysReasonName", reason.getString("sysReasonName"));
                reasons.add(item);
            }
        }
        return reasons;
    }

    private static JSONArray tags(ReplacementServer server, JSONObject note) {
        JSONArray tags = new JSONArray();
        for (Object id : note.getJSONArray("examTagIds")) {
            JSONObject tag = server.find("examTags", "examTagId", id);
            if (tag != null) {
                tags.add(tagAnswer(tag, -1));
            }
        }
        return tags;
    }

    private static JSONObject tagAnswer(JSONObject tag, int count) {
        JSONObject item = new JSONObject();
        item.put("examTagId", tag.getIntValue("examTagId"));
        item.put("examTagName", tag.getString("examTagName"));
        // tags() passes -1, so those entries carry no examCount.
        if (count >= 0) {
            item.put("examCount", count);
        }
        return item;
    }

    private static JSONObject statItem(JSONObject reason, int count) {
        JSONObject item = new JSONObject();
        item.put("sysReasonId", reason.getString("sysReasonId"));
        item.put("sysReasonName", reason.getString("sysReasonName"));
        item.put("examCount", count);
        return item;
    }

    private static int parseInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean blank(String value) {
        // The literal text "null" also counts as blank.
        return value == null || value.trim().isEmpty() || "null".equals(value);
    }
}
