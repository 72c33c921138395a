// Replacement server, area D (words): a word test sent to /app/task/submittask.json with taskStatus.
// 1 keeps the progress on the student's work row (the task stays unfinished); 2 stores the finished
// test as the student's submission: score and, per word, how often and in which modes it was wrong.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.ReplacementServer.Request;

final class WordSubmit {

    private WordSubmit() {
    }

    static JSONObject store(ReplacementServer server, JSONObject task, String uuid, Request request) {
        String taskId = task.getString("taskId");
        String now = TaskEndpoints.now();
        JSONObject content = JSON.parseObject(request.get("content"));
        int costTime = Integer.parseInt(request.get("costTime"));
        if (!"2".equals(request.get("taskStatus"))) {
            JSONObject work = TaskEndpoints.createdWork(server, taskId, uuid);
            work.put("progress", content);
            work.put("costTime", costTime);
            work.put("saveDatetime", now);
            return ReplacementServer.ok();
        }
        JSONArray result = new JSONArray();
        for (Object o : content.getJSONArray("result")) {
            JSONObject word = (JSONObject) o;
            JSONObject stored = new JSONObject();
            stored.put("enwordId", word.getString("enwordId"));
            stored.put("wrongCount", word.getIntValue("wrongCount"));
            stored.put("wrongType", word.getJSONArray("wrongType") == null ? new JSONArray() : word.getJSONArray("wrongType"));
            result.add(stored);
        }
        JSONObject test = new JSONObject();
        test.put("costTime", costTime);
        test.put("result", result);
        JSONObject submission = new JSONObject();
        submission.put("taskId", taskId);
        submission.put("uuid", uuid);
        submission.put("commitDatetime", now);
        submission.put("content", "");
        submission.put("attach", new JSONArray());
        // A word test is scored as it is taken.
        submission.put("checkStatus", 2);
        submission.put("checkScore", content.getIntValue("totalScore"));
        submission.put("word", test);
        JSONObject old = TaskEndpoints.submission(server, taskId, uuid);
        if (old != null) {
            server.table("submissions").remove(old);
        }
        server.table("submissions").add(submission);
        return ReplacementServer.ok();
    }
}
