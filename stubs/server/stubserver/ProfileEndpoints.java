// Replacement server, profile area: avatar and nickname, a teacher's classes (open and closed),
// points and their history.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ProfileEndpoints {

    /** Rows of one page of the points history. */
    static final int POINT_PAGE_SIZE = 10;

    /** Uploaded avatars are written here and served under /files/uploads/. */
    static final File UPLOADS = new File(ReplacementServer.FILES, "uploads");

    private ProfileEndpoints() {
    }

    static void register(final ReplacementServer server) {
        // One path for both: with an image it is the avatar upload, without one the nickname.
        server.put("/app/basis/modifyavatar.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                // With no uploaded file, the request is a nickname change, and the name is stored
                // trimmed.
                if (request.files.isEmpty()) {
                    String name = request.get("userName");
                    if (name == null || name.trim().isEmpty()) {
                        return ReplacementServer.fail(400, "昵称不能为空");
                    }
                    user.put("userName", name.trim());
                    return ReplacementServer.ok("userName", user.getString("userName"));
                }
                byte[] image = request.files.get(0);
                if (image.length == 0) {
                    return ReplacementServer.fail(400, "头像图片为空");
                }
                String name = "avatar-" + user.getString("uuid") + "-" + System.currentTimeMillis() + ".png";
                try {
                    UPLOADS.mkdirs();
                    Files.write(new File(UPLOADS, name).toPath(), image);
                } catch (IOException e) {
                    return ReplacementServer.fail(500, "头像保存失败");
                }
                user.put("userAvatar", "https://app.homework.example/files/uploads/" + name);
                return ReplacementServer.ok("avatar_url", user.getString("userAvatar"));
            }
        });
        // The user's classes (created or joined) with the status asked for: 1 (open) when the
        // request names none, 0 for the closed ones.
        server.put("/app/class/getclasses.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                int status = request.get("status") == null ? 1 : Integer.parseInt(request.get("status"));
                JSONArray classes = new JSONArray();
                for (Object row : server.table("classes")) {
                    JSONObject clazz = (JSONObject) row;
                    // A class belongs to the user if they created it or its id is in their
                    // classIds.
                    boolean mine = user.getString("uuid").equals(clazz.getString("creator"))
                            || user.getJSONArray("classIds").contains(clazz.getString("classId"));
                    if (mine && status(clazz) == status) {
                        JSONObject item = new JSONObject();
                        item.put("classId", clazz.getString("classId"));
                        item.put("className", clazz.getString("className"));
                        item.put("status", status(clazz));
                        int teachers = 0;
                        int students = 0;
                        for (Object u : server.table("users")) {
                            JSONObject member = (JSONObject) u;
                            if (member.getJSONArray("classIds").contains(clazz.getString("classId"))) {
                                if (member.getBooleanValue("isTeacher")) {
                                    teachers++;
                                } else {
                                    students++;
                                }
                            }
                        }
                        item.put("numTch", teachers);
                        item.put("numStu", students);
                        classes.add(item);
                    }
                }
                JSONObject answer = ReplacementServer.ok();
                answer.put("classes", classes);
                answer.put("total", classes.size());
                return answer;
            }
        });
        // Closes (0) or reopens (1) a class of the requesting teacher.
        server.put("/app/task/updateclassstatus.html", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                JSONObject clazz = server.find("classes", "classId", request.get("class_id"));
                if (clazz == null || !user.getString("uuid").equals(clazz.getString("creator"))) {
                    return ReplacementServer.fail(403, "不是你创建的班级");
                }
                String status = request.get("status");
                if (!"0".equals(status) && !"1".equals(status)) {
                    return ReplacementServer.fail(400, "班级状态不正确");
                }
                clazz.put("status", Integer.parseInt(status));
                return ReplacementServer.ok();
            }
        });
        // Current points: the sum of the user's history.
        server.put("/api2/task/getmypoint.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                int point = 0;
                for (JSONObject row : history(server, user)) {
                    point += row.getIntValue("point");
                }
                return ReplacementServer.ok("point", point);
            }
        });
        // The user's history, newest first, POINT_PAGE_SIZE rows a page (page counts from 1).
        server.put("/api2/task/getpointhistory.json", new ReplacementServer.UserEndpoint() {
            @Override
            public JSONObject handle(ReplacementServer.Request request, JSONObject user) {
                List<JSONObject> rows = history(server, user);
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getString("createDatetime").compareTo(a.getString("createDatetime"));
                    }
                });
                int page = request.get("page") == null ? 1 : Integer.parseInt(request.get("page"));
                JSONArray list = new JSONArray();
                // Example: page 1 covers rows 0 to 9. The i >= 0 check gives page 0 or a negative
                // page an empty list.
                for (int i = (page - 1) * POINT_PAGE_SIZE; i >= 0 && i < rows.size() && i < page * POINT_PAGE_SIZE; i++) {
                    JSONObject item = new JSONObject();
                    item.put("reason", rows.get(i).getString("reason"));
                    item.put("point", rows.get(i).getIntValue("point"));
                    item.put("createDatetime", rows.get(i).getString("createDatetime"));
                    list.add(item);
                }
                JSONObject answer = ReplacementServer.ok();
                answer.put("pointHistory", list);
                // total counts all the user's history rows, not just this page.
                answer.put("total", rows.size());
                return answer;
            }
        });
    }

    private static int status(JSONObject clazz) {
        // A class with no status field counts as open (1).
        return clazz.containsKey("status") ? clazz.getIntValue("status") : 1;
    }

    private static List<JSONObject> history(ReplacementServer server, JSONObject user) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : server.table("points")) {
            if (user.getString("uuid").equals(((JSONObject) row).getString("uuid"))) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }
}
