/*
 * Exercises the user, group and document API clients against the HTTPS server that
 * TestSupport.startServer() brings up, checking status codes, parsed users, request paths and
 * error delivery. Every test fires an asynchronous call whose callback writes into a one-slot
 * array, then TestSupport.idleUntil waits until that slot is filled, so assertions only run once
 * the callback has stored its value. Tests that change a server row put the seeded value back in a
 * finally block.
 */
package cn.j0.yijiao.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.j0.yijiao.TestSupport;
import cn.j0.yijiao.dao.bean.User;
import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    /**
     * Starts the server, sends one login and waits for its reply; the array exists because the
     * anonymous callback can only capture effectively final locals, so a one-element array is how
     * it hands the response back.
     */
    private JSONObject login(String name, String password) throws Exception {
        TestSupport.startServer();
        final JSONObject[] reply = new JSONObject[1];
        UserApi.getInstance().login(null, name, password, new FastJsonCallback(null) {
            @Override
            public void success(JSONObject response) {
                reply[0] = response;
            }
        });
        // Waiting on the slot rather than a fixed delay means the helper returns exactly when
        // success() has run; an error reply never fills it.
        TestSupport.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void loginReturnsTheSeededUser() throws Exception {
        JSONObject reply = login("student", "123456");
        assertEquals(200, (int) reply.getInteger("status"));
        // The parsed user comes from the same reply object, so the seeded student account must map
        // to a non-teacher user.
        User user = User.getUserFromJsonObject(reply);
        assertEquals("u-stu-1001", user.getUuid());
        assertEquals("李小明", user.getUserName());
        assertFalse(user.isTeacher());
    }

    @Test
    public void loginGoesOverTls() throws Exception {
        login("student", "123456");
        // start() is expected to return the already running server, whose lastExchange is then the
        // login request just made.
        HttpExchange exchange = ReplacementServer.start().lastExchange;
        assertEquals("/app/basis/login.json", exchange.getRequestURI().getPath());
        // Only an exchange served over TLS is an HttpsExchange, so this proves the client spoke
        // HTTPS.
        assertTrue(exchange instanceof HttpsExchange);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        JSONObject reply = login("student", "000000");
        // A wrong password still arrives through success(): the refusal is read from the status
        // and message fields of the JSON body.
        assertEquals(401, (int) reply.getInteger("status"));
        assertEquals("用户名或密码错误", reply.getString("message"));
    }

    @Test
    public void overlappingRequestsAnswerTheirOwnCallers() throws Exception {
        TestSupport.startServer();
        final JSONObject[] replies = new JSONObject[2];
        String[][] users = {{"student", "123456"}, {"teacher", "654321"}};
        for (int i = 0; i < 2; i++) {
            // Each callback captures its own index, so if replies were delivered to the wrong
            // caller, slot 0 would hold the teacher and the first assertion would fail.
            final int at = i;
            UserApi.getInstance().login(null, users[i][0], users[i][1], new FastJsonCallback(null) {
                @Override
                public void success(JSONObject response) {
                    replies[at] = response;
                }
            });
        }
        TestSupport.idleUntil(() -> replies[0] != null && replies[1] != null);
        assertFalse(User.getUserFromJsonObject(replies[0]).isTeacher());
        assertTrue(User.getUserFromJsonObject(replies[1]).isTeacher());
    }

    @Test
    public void aStringCallbackGetsABodyOtherThanTrue() throws Exception {
        TestSupport.startServer();
        final String[] reply = new String[1];
        // An unknown task id makes the server answer with a JSON body; StringCallback hands over
        // that raw text, which is parsed here to read the status inside it.
        GroupApi.getInstance().uploadCreateStudentWork("u-stu-1001", "no-such-task", new StringCallback(null) {
            @Override
            public void success(String response) {
                reply[0] = response;
            }
        });
        TestSupport.idleUntil(() -> reply[0] != null);
        assertEquals(404, (int) JSONObject.parseObject(reply[0]).getInteger("status"));
    }

    @Test
    public void anHttpErrorStatusReachesTheErrorCallback() throws Exception {
        TestSupport.startServer();
        final Throwable[] failure = new Throwable[1];
        // A request to a path the server does not know ends in error(), whose message is the HTTP
        // status code followed by its reason phrase.
        new BaseApi().getFastJsonRequest("https://app.schoolwork.example/no/such/path.json", new FastJsonCallback(null) {
            @Override
            public void error(Throwable error) {
                failure[0] = error;
            }
        });
        TestSupport.idleUntil(() -> failure[0] != null);
        assertEquals("404 Not Found", failure[0].getMessage());
    }

    @Test
    public void queryValuesReachTheServerWhole() throws Exception {
        // find returns the server's live row, which the rename mutates in place; the finally block
        // restores the seeded name for later tests.
        JSONObject doc = TestSupport.startServer().find("docs", "id", "d-1");
        String seeded = doc.getString("name");
        final JSONObject[] reply = new JSONObject[1];
        try {
            // The name holds '+', '&' and '#', which would arrive as a space, a parameter break
            // and a fragment start unless percent-encoded, so the equality check proves the value
            // reached the server whole.
            DocApi.getInstance().renameItem("d-1", 1, "教案 1+1&2#3", 1, "u-tch-2001", new FastJsonCallback(null) {
                @Override
                public void success(JSONObject response) {
                    reply[0] = response;
                }
            });
            TestSupport.idleUntil(() -> reply[0] != null);
            assertEquals("教案 1+1&2#3", doc.getString("name"));
        } finally {
            doc.put("name", seeded);
        }
    }
}
