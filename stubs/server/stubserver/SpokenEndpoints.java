// Replacement server, area C (spoken and read tasks): the result of a read task (attach mode 4)
// or a spoken task (attach mode 8) with its recordings, and the app's crash log. Tables: tasks,
// submissions, studentWorks, crashLogs.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.ReplacementServer.Endpoint;
import stubserver.ReplacementServer.Request;

final class SpokenEndpoints {

    private SpokenEndpoints() {
    }

    static void register(final ReplacementServer server) {
        server.put("/software/submitcrashlog.html", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                if (request.get("crash_msg") == null) {
                    return ReplacementServer.fail(400, "缺少日志");
                }
                JSONObject log = new JSONObject();
                log.put("userId", request.get("user_id"));
                log.put("appName", request.get("app_name"));
                log.put("appVersion", request.get("app_version"));
                log.put("appCode", request.get("app_code"));
                log.put("crashMsg", request.get("crash_msg"));
                log.put("datetime", TaskEndpoints.now());
                server.table("crashLogs").add(log);
                return ReplacementServer.ok();
            }
        });
    }

    /**
     * Stores a read or spoken result (content = the result JSON, files = the recordings) and
     * answers; null for other tasks. A spoken task submitted item by item (submitType 1) keeps
     * each item on the student's work and stays unfinished; otherwise the result becomes the
     * student's submission, with the "text" (read) or "spokens" (spoken) that the result
     * screens read.
     */
    static JSONObject submit(ReplacementServer server, JSONObject task, String uuid, Request request) {
        JSONObject attachment = task.getJSONObject("attachment");
        int mode = attachment == null ? 0 : attachment.getIntValue("attachMode");
        if (mode != 4 && mode != 8) {
            return null;
        }
        String taskId = task.getString("taskId");
        String content = request.get("content");
        if (content == null || content.isEmpty()) {
            return ReplacementServer.fail(400, "缺少结果");
        }
        JSONObject work = TaskEndpoints.createdWork(server, taskId, uuid);
        JSONArray items = work.getJSONArray("items");
        if (items == null) {
            items = new JSONArray();
            work.put("items", items);
        }
        // Every upload gets its own file names: the items count so far tells them apart.
        JSONArray attach = new JSONArray();
        for (int i = 0; i < request.files.size(); i++) {
            attach.add(TaskEndpoints.store(taskId + "-" + uuid + "-" + items.size() + "-" + i, request.files.get(i)));
        }
        JSONObject item = new JSONObject();
        item.put("content", content);
        item.put("attach", attach);
        item.put("commitDatetime", TaskEndpoints.now());
        items.add(item);
        if (mode == 8 && task.getIntValue("submitType") == 1) {
            return ReplacementServer.ok();
        }
        JSONObject submission = new JSONObject();
        submission.put("taskId", taskId);
        submission.put("uuid", uuid);
        submission.put("content", content);
        submission.put("commitDatetime", TaskEndpoints.now());
        submission.put("checkStatus", 0);
        submission.put("attach", attach);
        if (mode == 4) {
            submission.put("text", readText(attachment, JSON.parseObject(content), attach));
        } else {
            submission.put("spokens", spokens(attachment, JSON.parseArray(content), attach));
        }
        JSONObject old = TaskEndpoints.submission(server, taskId, uuid);
        if (old != null) {
            server.table("submissions").remove(old);
        }
        server.table("submissions").add(submission);
        return ReplacementServer.ok();
    }

    /** The read result with the text read, the recording's URL and its word counts. */
    private static JSONObject readText(JSONObject attachment, JSONObject result, JSONArray attach) {
        JSONObject text = (JSONObject) result.clone();
        text.put("readtext", attachment.getJSONObject("attachReadtext"));
        text.put("filePath", attach.isEmpty() ? "" : attach.getJSONObject(0).getString("url"));
        int words = 0;
        int wrong = 0;
        JSONArray sentences = result.getJSONArray("result");
        for (int i = 0; sentences != null && i < sentences.size(); i++) {
            for (Object word : sentences.getJSONObject(i).getJSONArray("sentenceResult")) {
                words++;
                wrong += ((JSONObject) word).getFloatValue("score") <= 2 ? 1 : 0;
            }
        }
        text.put("wordCount", words);
        text.put("wrongCount", wrong);
        return text;
    }

    /**
     * Each spoken item of the task with its sub-exams; the k-th sub-exam (counted over all items)
     * gets the k-th result of the list and the k-th recording.
     */
    private static JSONArray spokens(JSONObject attachment, JSONArray results, JSONArray attach) {
        JSONArray spokens = new JSONArray();
        int k = 0;
        for (Object o : attachment.getJSONArray("attachSpokens")) {
            JSONObject item = (JSONObject) o;
            JSONObject spoken = new JSONObject();
            spoken.put("audioUrl", item.getString("audioUrl"));
            spoken.put("videoUrl", item.getString("videoUrl"));
            spoken.put("text", item.getString("text"));
            spoken.put("type", item.getIntValue("type"));
            JSONArray subExams = new JSONArray();
            for (Object s : item.getJSONArray("subExamList")) {
                JSONObject subExam = (JSONObject) ((JSONObject) s).clone();
                subExam.remove("images");
                JSONObject result = results != null && k < results.size() ? results.getJSONObject(k) : null;
                if (result != null) {
                    subExam.putAll(result);
                    subExam.put("wordCount", result.getIntValue("wordsCount"));
                }
                subExam.put("filePath", k < attach.size() ? attach.getJSONObject(k).getString("url") : "");
                subExams.add(subExam);
                k++;
            }
            spoken.put("subExamList", subExams);
            spokens.add(spoken);
        }
        return spokens;
    }
}
