/*
 * Collects string parameters in a LinkedHashMap, with put returning the builder for chaining. get
 * hands out that same live map, and getUrlParams renders it as a query string. Putting a key again
 * replaces its value but keeps its first position.
 */
package cn.j0.yijiao.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数构造器：RequestParams.create().put("a", "1").put("b", "2").get()
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public static RequestParams create() {
        return new RequestParams();
    }

    public RequestParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> get() {
        return params;
    }

    /**
     * "?a=1&b=2" with UTF-8 URL-encoded values, in the order put; "" when there are none.
     */
    public String getUrlParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // An empty builder marks the first pair, which gets "?"; every later pair gets
                // "&". put("q", "a b") gives "?q=a+b", and a null value gives "q=".
                sb.append(sb.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
