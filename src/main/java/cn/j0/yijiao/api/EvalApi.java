/*
 * A lazily created singleton for evaluation requests: the holder class, and so the instance, is
 * initialised only on the first getInstance call.
 */
package cn.j0.yijiao.api;

import java.util.HashMap;
import java.util.Map;

public class EvalApi extends BaseApi {
    private static class EvalApiHolder {
        private final static EvalApi _evalApi = new EvalApi();
    }

    private EvalApi() {

    }

    public static EvalApi getInstance() {
        return EvalApiHolder._evalApi;
    }
    
    /**
     * Posts the fields as a form; evals is sent unchanged as the caller's string, and the two ints
     * are sent as decimal text.
     */
    public void commitEval(String userUuid, int classId, String evals, String evalsheetid, int evalmodelid,
            FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<String, String>();
        bizData.put("uuid", userUuid);
        bizData.put("classid", String.valueOf(classId));
        bizData.put("evals", evals);
        bizData.put("evalsheetid", evalsheetid);
        bizData.put("evalmodelid", String.valueOf(evalmodelid));
        postFastJsonRequest("https://app.school.example/app/task/commiteval.html", callback, bizData);
    }
    
    /**
     * Uses the same uuid, classid and evalsheetid keys as commitEval, but sends them by GET in the
     * query string.
     */
    public void statEvalByUser(String userUuid, int classid, String evalsheetid, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<String, String>();
        bizData.put("uuid", userUuid);
        bizData.put("classid", String.valueOf(classid));
        bizData.put("evalsheetid", evalsheetid);
        getFastJsonRequest("https://app.school.example/app/task/statevalbyuser.html", callback, bizData);
    }
}
