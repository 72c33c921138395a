/*
 * Thin wrappers around fastjson's JSON class that convert between objects, JSON text, byte arrays
 * and maps. Each method catches JSONException, logs it through AppLog and returns null, so callers
 * check for null instead of catching.
 */
package cn.j0.yijiao.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.Map;

/**
 * Json解释工具类
 */
@SuppressWarnings("rawtypes")
public class JsonUtil {

    /**
     * 对象转换为MAP
     */
    public static Map deSerializeMap(Object obj) {
        // Converts an object to a Map by serialising it to JSON text and parsing that text back,
        // so nested objects also come back as maps.
        Map map;
        try {
            String jsonData = JSON.toJSONString(obj);
            map = JSON.parseObject(jsonData, Map.class);
        } catch (JSONException e) {
            map = null;
            AppLog.e(e.getMessage(), e);
        }
        return map;
    }

    /**
     * 字符串解释为MAP
     */
    public static Map deSerializeMap(String json) {
        Map map;
        try {
            map = JSON.parseObject(json, Map.class);
        } catch (JSONException e) {
            map = null;
            AppLog.e(e.getMessage(), e);
        }
        return map;
    }

    public static <T> T deSerialize(String json, Class<T> clazz) {

        T myObject = null;
        // A null string returns null without calling the parser; a parse error also gives null.
        if (json != null) {
            try {
                myObject = JSON.parseObject(json, clazz);
            } catch (JSONException e) {

                myObject = null;
                AppLog.e(e.getMessage(), e);
            }
        }

        return myObject;
    }

    public static byte[] toJSONBytes(Object obj) {
        byte[] jsonBytes;
        try {
            jsonBytes = JSON.toJSONBytes(obj);
        } catch (JSONException e) {
            jsonBytes = null;
            AppLog.e(e.getMessage(), e);
        }
        return jsonBytes;
    }

    public static String toJSONString(Object obj) {
        String json;
        try {
            json = JSON.toJSONString(obj);
        } catch (JSONException e) {
            json = null;
            AppLog.e(e.getMessage(), e);
        }
        return json;
    }

}
