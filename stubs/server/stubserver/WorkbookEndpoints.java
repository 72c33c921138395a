// Replacement server, area E (holiday workbooks): the student's workbooks (table workbooks, by the
// student's classes) and a workbook's tasks (rows of tasks with that workbookId), filtered by the
// student's status and the task types asked for, sorted by title and paged.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.ReplacementServer.Endpoint;
import stubserver.ReplacementServer.UserEndpoint;
import stubserver.ReplacementServer.Request;

final class WorkbookEndpoints {

    private WorkbookEndpoints() {
    }

    static void register(final ReplacementServer server) {
        server.put("/taskdetails/getJqzyBooks4Student.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                JSONArray books = new JSONArray();
                for (Object row : server.table("workbooks")) {
                    JSONObject book = (JSONObject) row;
                    if (!Collections.disjoint(book.getJSONArray("classIds"), user.getJSONArray("classIds"))) {
                        JSONObject shown = new JSONObject();
                        shown.put("workbookId", book.getString("workbookId"));
                        shown.put("title", book.getString("title"));
                        shown.put("suiteExampaperType", book.getString("suiteExampaperType"));
                        books.add(shown);
                    }
                }
                return ReplacementServer.ok("jqzybooks", books);
            }
        });
        server.put("/studentTask/getStudentJqzyTasks.json", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject user = server.user(request);
                JSONObject book = server.find("workbooks", "workbookId", request.get("workbookId"));
                JSONObject refused = user == null ? ReplacementServer.fail(401, "用户不存在")
                        : book == null ? ReplacementServer.fail(404, "暑假作业不存在") : null;
                if (refused != null) {
                    return refused;
                }
                String uuid = user.getString("uuid");
                // currTaskStatus 1 = not yet submitted, 2 = submitted.
                boolean finished = "2".equals(request.get("currTaskStatus"));
                String types = request.get("currTaskType");
                List<String> wanted = types == null || types.isEmpty() ? null : Arrays.asList(types.split(","));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object row : server.table("tasks")) {
                    JSONObject task = (JSONObject) row;
                    if (book.getString("workbookId").equals(task.getString("workbookId"))
                            && (wanted == null || wanted.contains(task.getString("taskType")))
                            && server.finished(task, uuid) == finished) {
                        JSONObject shown = TaskEndpoints.taskJson(server, task, uuid);
                        // Here the type is the plain code (the list reads it as summerTaskType).
                        shown.put("taskType", task.getIntValue("taskType"));
                        rows.add(shown);
                    }
                }
                final boolean descending = "desc".equals(request.get("titlesq"));
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int order = a.getString("title").compareTo(b.getString("title"));
                        return descending ? -order : order;
                    }
                });
                int page = Math.max(1, number(request.get("pageNum"), 1));
                int size = Math.max(1, number(request.get("pageSize"), 20));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
                    list.add(rows.get(i));
                }
                JSONObject pageInfo = new JSONObject();
                pageInfo.put("pageNum", page);
                pageInfo.put("pageSize", size);
                pageInfo.put("total", rows.size());
                pageInfo.put("list", list);
                return ReplacementServer.ok("pageInfo", pageInfo);
            }
        });
    }

    private static int number(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }
}
