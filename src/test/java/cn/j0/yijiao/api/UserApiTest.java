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

    private JSONObject login(String name, String password) throws Exception {
        TestSupport.startServer();
        final JSONObject[] reply = new JSONObject[1];
        UserApi.getInstance().login(null, name, password, new FastJsonCallback(null) {
            @Override
            public void success(JSONObject response) {
                reply[0] = response;
            }
        });
        TestSupport.idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void loginReturnsTheSeededUser() throws Exception {
        JSONObject reply = login("student", "123456");
        assertEquals(200, (int) reply.getInteger("status"));
        User user = User.getUserFromJsonObject(reply);
        assertEquals("u-stu-1001", user.getUuid());
        assertEquals("李小明", user.getUserName());
        assertFalse(user.isTeacher());
    }

    @Test
    public void loginGoesOverTls() throws Exception {
        login("student", "123456");
        HttpExchange exchange = ReplacementServer.start().lastExchange;
        assertEquals("/app/basis/login.json", exchange.getRequestURI().getPath());
        assertTrue(exchange instanceof HttpsExchange);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        JSONObject reply = login("student", "000000");
        assertEquals(401, (int) reply.getInteger("status"));
        assertEquals("用户名或密码错误", reply.getString("message"));
    }
}
