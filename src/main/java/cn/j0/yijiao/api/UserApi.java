/*
 * Builds parameter maps for account requests (login, registration, profile changes and friend
 * lists) and passes them, with the caller's callback, to BaseApi's request helpers. A single,
 * eagerly created instance is shared through getInstance. Each call builds its own map, so nothing
 * is kept between calls. Profile and friend calls identify the user by the uuid the caller
 * supplies.
 */
package cn.j0.yijiao.api;

import cn.j0.yijiao.utils.StringUtil;
import cn.j0.yijiao.utils.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关
 */
public class UserApi extends BaseApi{

    /**
     * Created when the class is initialized, so getInstance never returns null and needs no
     * locking.
     */
    private static final UserApi _userApi = new UserApi();

    private UserApi(){

    }

    public static UserApi getInstance(){
        return _userApi;
    }

    public void login(String bind, String username, String password, FastJsonCallback callback){
        Map<String, String> bizData;
        // The bind key is sent only when StringUtil.isEmpty does not report it empty. Otherwise
        // the two maps differ only by that key, and both carry loginName and password.
        if (StringUtil.isEmpty(bind)) {
            bizData = RequestParams.create()
                    .put("loginName", username)
                    .put("password", password)
                    .get();
        } else {
            bizData = RequestParams.create()
                    .put("bind", bind)
                    .put("loginName", username)
                    .put("password", password)
                    .get();
        }
        postFastJsonRequest("https://app.homework.example/app/basis/login.json",
                callback,
                bizData);
    }

    /**
     * userType is sent as decimal text, so 2 becomes "2"; the other fields go out as given.
     */
    public void register(String username,String password,String nickname,int userType,FastJsonCallback callback){
        Map<String, String> bizData = RequestParams.create()
                .put("username", username)
                .put("password", password)
                .put("nickname", nickname)
                .put("usertype", String.valueOf(userType))
                .get();
        postFastJsonRequest("https://app.homework.example/api2/task/register.json", callback, bizData);
    }

    /**
     * 修改头像
     * @param uuid 注册时获取的uuid
     * @param userName 用户名
     * @param avatarImg 头像文件
     * @param callback 回调
     */
    public void modifyavatar(String uuid, String userName,File avatarImg, FastJsonCallback callback) {
        Map<String, String> bizData = new HashMap<String, String>(2);
        bizData.put("userName", userName);
        bizData.put("uuid", uuid);

        // For the multipart request, the avatar file goes in its own map under the key "image",
        // beside the text fields.
        Map<String, File> fileData = new HashMap<String, File>();
        fileData.put("image", avatarImg);

        postMultipartRequest("https://app.homework.example/app/basis/modifyavatar.json",
                fileData,
                callback,
                bizData);
    }

    /**
     * 修改昵称
     * @param uuid 注册时获取的uuid
     * @param callback 回调
     */
    public void modifyNickName(String nickName,String uuid,FastJsonCallback callback){
        // Sends the nickname under the "userName" key to the same endpoint as modifyavatar, with a
        // null file map, so only the text fields are supplied.
        Map<String, String> bizData = new HashMap<String, String>(2);
        bizData.put("userName", nickName);
        bizData.put("uuid", uuid);
        postMultipartRequest("https://app.homework.example/app/basis/modifyavatar.json",
                null,
                callback,
                bizData);
    }

    public void getFriends(String uuid,int classid,FastJsonCallback callback){
        Map<String, String> bizData = RequestParams.create()
                .put("uuid", uuid)
                .put("classid", String.valueOf(classid))
                .get();
        getFastJsonRequest("https://app.homework.example/app/task/getfriends.html", callback, bizData);
    }

    public void inviteFriends(String uuid,String friendIds,int classid,FastJsonCallback callback){
        // friendIds is passed through as one string; any joining of several ids is left to the
        // caller.
        Map<String, String> bizData = RequestParams.create()
                .put("uuid",uuid)
                .put("friend_ids",friendIds)
                .put("classid",String.valueOf(classid))
                .get();
        postFastJsonRequest("https://app.homework.example/app/task/invitefriends.html",callback,bizData);
    }

    /**
     * Logs in with only a token, through a separate login endpoint; no username or password is
     * sent.
     */
    public void wkLogin(String token,FastJsonCallback callback){
        Map<String, String> bizData = RequestParams.create()
                .put("token",token)
                .get();
        postFastJsonRequest("https://app.homework.example/app/basis/wanpeng/login.json",callback,bizData);
    }
}
