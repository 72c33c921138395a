// Replacement for the app's server (which can't be had here): a small JDK HTTPS server on
// 127.0.0.1:443 (system property stubserver.port), reached through -Djdk.net.hosts.file=stubs/hosts.
// Its self-signed certificate for every host name in stubs/hosts is kept in stubserver.p12 (the
// README tells how it was made); the tests trust it through javax.net.ssl.trustStore (the pom).
// It ignores the host and dispatches on the path. Its state is in memory, loaded at start from
// stubs/server/seed.json; every answer is computed from that state and the request. Small files
// (attachments, images, audio, video) are served from stubs/server/files under /files/.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {

    /** One request: its text parameters (query, form or multipart fields) and uploaded files. */
    public static class Request {
        public final Map<String, String> params = new HashMap<String, String>();
        public final List<byte[]> files = new ArrayList<byte[]>();

        public String get(String key) {
            return params.get(key);
        }
    }

    /** An endpoint computes its answer from the state and the request. */
    public interface Endpoint {
        JSONObject handle(Request request);
    }

    /** The folder of the small files served under /files/. */
    public static final File FILES = new File("stubs/server/files");

    /** An endpoint for the user the request's uuid names; the server refuses any other request. */
    public interface UserEndpoint {
        JSONObject handle(Request request, JSONObject user);
    }

    private static ReplacementServer running;

    private final JSONObject state;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
    private HttpServer httpServer;
    /** The last request served (its exchange tells whether it came over TLS). */
    public volatile HttpExchange lastExchange;

    public ReplacementServer(JSONObject seed) {
        this.state = seed;
        register();
    }

    /** Starts the server once per process (tests and the start share it) and returns it. */
    public static synchronized ReplacementServer start() throws IOException {
        if (running == null) {
            String seed = System.getProperty("stubserver.seed", "stubs/server/seed.json");
            JSONObject state = JSON.parseObject(new String(Files.readAllBytes(new File(seed).toPath()),
                    StandardCharsets.UTF_8));
            ReplacementServer server = new ReplacementServer(state);
            server.listen(Integer.parseInt(System.getProperty("stubserver.port", "443")));
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("replacement server listening on https://127.0.0.1:" + running.httpServer.getAddress().getPort());
    }

    public JSONObject getState() {
        return state;
    }

    private void listen(int port) throws IOException {
        // Binds where the hosts file (jdk.net.hosts.file) sends the app's host names.
        InetAddress host = InetAddress.getByName(System.getProperty("stubserver.host", "localhost"));
        HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(host, port), 0);
        try {
            char[] password = "stubserver".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/server/stubserver.p12")) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        httpServer = httpsServer;
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        httpServer.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        lastExchange = exchange;
        File file = new File(FILES, exchange.getRequestURI().getPath().replaceFirst("^/files/", ""));
        if (exchange.getRequestURI().getPath().startsWith("/files/") && file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
            return;
        }
        JSONObject answer;
        int code = 200;
        try {
            Request request = parse(exchange);
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                code = 404; // an unknown path is an HTTP error, as on a real server
                answer = fail(404, "接口不存在");
            } else {
                synchronized (state) {
                    answer = endpoint.handle(request);
                }
            }
        } catch (Exception e) {
            answer = fail(500, "服务器错误: " + e);
        }
        if (answer.containsKey(RAW_BODY)) {
            send(exchange, code, answer.getString(RAW_BODY).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            return;
        }
        send(exchange, code, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- request parsing

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        putUrlEncoded(request.params, exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            putUrlEncoded(request.params, new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    private static void putUrlEncoded(Map<String, String> params, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(Request request, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headerValue(headers, "name");
            if (headerValue(headers, "filename") != null) {
                request.files.add(content);
            } else if (name != null) {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- answers and state helpers

    public static JSONObject ok() {
        JSONObject answer = new JSONObject();
        answer.put("status", 200);
        answer.put("message", "成功");
        return answer;
    }

    /** Key of an answer sent as this plain body instead of JSON (a bare `true`, an XML document). */
    public static final String RAW_BODY = "rawBody";

    public static JSONObject raw(String body) {
        JSONObject answer = new JSONObject();
        answer.put(RAW_BODY, body);
        return answer;
    }

    /** Success with one field. */
    public static JSONObject ok(String key, Object value) {
        JSONObject answer = ok();
        answer.put(key, value);
        return answer;
    }

    public static JSONObject fail(int status, String message) {
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    /** Adds an endpoint; each area's class registers its own. */
    public void put(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void put(String path, final UserEndpoint endpoint) {
        put(path, new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject user = user(request);
                return user == null ? fail(401, "用户不存在") : endpoint.handle(request, user);
            }
        });
    }

    public JSONArray table(String name) {
        JSONArray rows = state.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            state.put(name, rows);
        }
        return rows;
    }

    public JSONObject find(String table, String key, Object value) {
        for (Object row : table(table)) {
            JSONObject object = (JSONObject) row;
            if (value != null && value.toString().equals(object.getString(key))) {
                return object;
            }
        }
        return null;
    }

    /** The row of the table whose key is this id, when the requesting user owns it (ownerKey holds their uuid). */
    public JSONObject own(Request request, String table, String key, Object id, String ownerKey) {
        JSONObject user = user(request);
        JSONObject row = find(table, key, id);
        return user == null || row == null || !user.getString("uuid").equals(row.getString(ownerKey)) ? null : row;
    }

    /** The user the request's uuid names, or null. */
    public JSONObject user(Request request) {
        return find("users", "uuid", request.get("uuid"));
    }

    // ---------------------------------------------------------------- endpoints

    private void register() {
        endpoints.put("/app/basis/login.json", new Endpoint() {
            @Override
            public JSONObject handle(Request request) {
                JSONObject user = find("users", "loginName", request.get("loginName"));
                if (user == null || !user.getString("password").equals(request.get("password"))) {
                    return fail(401, "用户名或密码错误");
                }
                JSONObject answer = ok();
                for (Map.Entry<String, Object> field : user.entrySet()) {
                    if (!"password".equals(field.getKey())) {
                        answer.put(field.getKey(), field.getValue());
                    }
                }
                return answer;
            }
        });
        put("/app/task/getbadge.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                // One badge per task type: the student's tasks of that type not yet finished.
                Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
                for (Object row : table("tasks")) {
                    JSONObject task = (JSONObject) row;
                    if (user.getJSONArray("classIds").contains(task.getString("classId"))
                            && !finished(task, user.getString("uuid"))) {
                        Integer n = counts.get(task.getInteger("taskType"));
                        counts.put(task.getInteger("taskType"), n == null ? 1 : n + 1);
                    }
                }
                JSONArray badges = new JSONArray();
                for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
                    JSONObject badge = new JSONObject();
                    badge.put("taskType", count.getKey());
                    badge.put("badge", count.getValue());
                    badges.add(badge);
                }
                return ok("badgeInfo", badges);
            }
        });
        put("/app/task/ad.json", new UserEndpoint() {
            @Override
            public JSONObject handle(Request request, JSONObject user) {
                return ok("urlList", table("ads"));
            }
        });
        BookEndpoints.register(this);
        WeeklyMessageEndpoints.register(this);
        ClassEndpoints.register(this);
        NoteEndpoints.register(this);
        ProfileEndpoints.register(this);
        TaskEndpoints.register(this);
        WorkbookEndpoints.register(this);
        SpokenEndpoints.register(this);
        TeacherEndpoints.register(this);
    }

    /** A task counts as finished for a student once a submission of theirs is stored. */
    public boolean finished(JSONObject task, String uuid) {
        for (Object row : table("submissions")) {
            JSONObject submission = (JSONObject) row;
            if (task.getString("taskId").equals(submission.getString("taskId"))
                    && uuid.equals(submission.getString("uuid"))) {
                return true;
            }
        }
        return false;
    }
}
