/*
 * An eagerly created singleton that sends document requests through BaseApi's GET helper; results
 * reach the given FastJsonCallback as a JSONObject.
 */
package cn.j0.yijiao.api;

import java.util.HashMap;
import java.util.Map;

public class DocApi extends BaseApi {
    private static final DocApi _docApi = new DocApi();

    private DocApi() {

    }

    public static DocApi getInstance(){
        return _docApi;
    }

    /**
     * 获取文档数据
     * @param url
     * @param queryParams
     * @param callback
     */
    public void getDocs(String url,Map<String,String> queryParams,FastJsonCallback callback){
        // The caller supplies the whole endpoint; queryParams is appended as an encoded query
        // string, or nothing is added if it is null.
        getFastJsonRequest(url, callback, queryParams);
    }

    /**
     * 删除文档
     */
    public void deleteItem(int deltype,String itemId,String uuid,FastJsonCallback callback){
        // The int arguments are sent as their decimal text, and every parameter travels in the
        // query string of a GET, the same as in renameItem.
        Map<String, String> params = new HashMap<>();
        params.put("delType", String.valueOf(deltype));
        params.put("itemId", itemId);
        params.put("uuid", uuid);
        getFastJsonRequest("https://app.school.example/app/resource/deldoc.json", callback, params);
    }

    public void renameItem(String itemId,int itemtype,String name,int renametype,String uuid,FastJsonCallback callback){
        Map<String,String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("itemType", String.valueOf(itemtype));
        params.put("name", name);
        params.put("renameType", String.valueOf(renametype));
        params.put("uuid", uuid);
        getFastJsonRequest("https://app.school.example/app/resource/rename.json", callback, params);
    }
}
