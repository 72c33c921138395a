/*
 * Builds the parameters for submitting and looking up roll records and hands them, with the
 * caller's callback, to the request helpers inherited from BaseApi. One shared instance is reached
 * through getInstance. Each method fills a fresh map of string keys, so calls share no state.
 * Results reach the caller only through the callback passed in.
 */
package cn.j0.yijiao.api;

import java.util.HashMap;
import java.util.Map;

public class RollApi extends BaseApi{

    private RollApi(){

    }

    /**
     * The JVM creates _rollApi when this holder class is first loaded, which is the first
     * getInstance call. Class initialization guarantees that this happens only once, even across
     * threads.
     */
    private static class RollApiHolder{
        private static final RollApi _rollApi = new RollApi();
    }

    public static RollApi getInstance(){
        return RollApiHolder._rollApi;
    }

    /**
     * 提交考勤
     */
    public void commitRoll(String userUuid, String rollid,String classId,String rollsheetid,String detail, String rolldatetime,FastJsonCallback callback){

        Map<String,String> bizData = new HashMap<String, String>();
        bizData.put("uuid", userUuid);
        bizData.put("rollid", rollid);
        bizData.put("classid", classId);
        bizData.put("rollsheetid", rollsheetid);
        bizData.put("detail", detail);
        bizData.put("rolldatetime", rolldatetime);

        postFastJsonRequest("https://app.homework.example/app/task/commitroll.html",callback,bizData);
    }

    public void getRolls(String userUuid,String classId,String rollsheetid,FastJsonCallback callback){
        Map<String,String> bizData = new HashMap<String, String>();
        bizData.put("uuid", userUuid);
        bizData.put("classid", classId);
        bizData.put("rollsheetid", rollsheetid);
        getFastJsonRequest("https://app.homework.example/app/task/getrolls.html",callback,bizData);
    }

    public void getRollDetail(String userUuid,String classId,int rollid,FastJsonCallback callback){
        Map<String,String> bizData = new HashMap<String, String>();
        bizData.put("uuid", userUuid);
        bizData.put("classid", classId);
        // rollid arrives as an int here but as a String in commitRoll. Both go out as decimal
        // text, so 42 is sent as "42".
        bizData.put("rollid", String.valueOf(rollid));
        getFastJsonRequest("https://app.homework.example/app/task/getrolldetail.html",callback,bizData);
    }

    public void statRollByUser(String userUuid,String classId,String rollsheetid,FastJsonCallback callback){
        Map<String,String> bizData = new HashMap<String, String>();
        bizData.put("uuid", userUuid);
        bizData.put("classid", classId);
        bizData.put("rollsheetid", rollsheetid);
        getFastJsonRequest("https://app.homework.example/app/task/statrollbyuser.html",callback,bizData);
    }
}
