/*
 * An eagerly created singleton that sends a push client id together with a user uuid to one of two
 * endpoints as a form POST.
 */
package cn.j0.yijiao.api;

import java.util.HashMap;
import java.util.Map;

public class GeTuiApi extends BaseApi {
    private static final GeTuiApi _geTuiApi = new GeTuiApi();

    private GeTuiApi(){

    }

    public static GeTuiApi getInstance(){
        return _geTuiApi;
    }

    /**
     * 激活推
     */
    public void registerClient(String clientId,String userUuid,FastJsonCallback callback){
        // Both requests use the same two keys, clientid and uuid, and differ only in their
        // endpoint.
        Map<String,String> params = new HashMap<String,String>();
        params.put("clientid",clientId);
        params.put("uuid",userUuid);
        postFastJsonRequest("https://app.school.example/app/basis/registerclient.json", callback, params);
    }
    /**
     * 登出客户端
     */
    public void logoutClient(String clientId,String userUuid,FastJsonCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("clientid",clientId);
        params.put("uuid",userUuid);
        postFastJsonRequest("https://app.school.example/app/basis/logoutclient.json", callback, params);
    }
}
