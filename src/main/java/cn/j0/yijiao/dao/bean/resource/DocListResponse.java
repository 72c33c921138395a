/*
 * Builds a document-list reply from one JSON object. It reads folders from the "directorys" key,
 * documents from "docs", and the status and message fields inherited from BaseResponse.
 */
package cn.j0.yijiao.dao.bean.resource;

import cn.j0.yijiao.dao.bean.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class DocListResponse extends BaseResponse {
    private List<Directory> directories;
    private List<Attachment> docs;

    public List<Directory> getDirectories() {
        return directories;
    }

    public List<Attachment> getDocs() {
        return docs;
    }

    /**
     * Null input gives null. Either list is null when its array is absent or empty, so callers
     * need to check both, and a missing status reads as 0.
     */
    public static DocListResponse getDocListResponseFromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        DocListResponse response = new DocListResponse();
        response.directories = Directory.getDirectorysFromJsonArray(jsonObject.getJSONArray("directorys"));
        response.docs = Attachment.getDocsFromJsonArray(jsonObject.getJSONArray("docs"));
        response.status = jsonObject.getIntValue("status");
        response.message = jsonObject.getString("message");

        return response;
    }
}
