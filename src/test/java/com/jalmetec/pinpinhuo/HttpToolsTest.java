/*
 * A loopback ServerSocket plays an HTTPS proxy for the app: for each connection it reads a CONNECT
 * request, answers 200, wraps the socket in TLS from StubServer.tls(), records the decoded request
 * URL in lastTarget, and replies with the status and body the test last set. useStandIn points the
 * JVM's proxy and trust settings at it. Each test sets the reply through request(), which calls
 * getUserInfo and pumps the main looper until a callback arrives, then checks how the result was
 * classified. The @Before login stores a user with uid 7 so that the request carries it.
 */
package com.jalmetec.pinpinhuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.entity.LoginInfo;
import com.jalmetec.pinpinhuo.entity.UserInfo;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import com.jalmetec.pinpinhuo.util.UserUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import javax.net.ssl.SSLSocket;
import stubserver.StubServer;

/** HttpTools' handling of server answers, reached through HttpHelp against a loopback server (https through its tunnel). */
@RunWith(RobolectricTestRunner.class)
public class HttpToolsTest {
    static ServerSocket server;
    /**
     * Volatile because the test thread writes these and the server thread reads them.
     */
    static volatile int status;
    static volatile String body, lastTarget;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks any free port, with a backlog of 50, listening only on loopback.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket c = server.accept()) {
                    BufferedReader tunnel = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                    // The second token of "CONNECT host:443 HTTP/1.1" is host:port; dropping
                    // ":443" lets lastTarget read as a plain URL.
                    String host = tunnel.readLine().split(" ")[1].replace(":443", ""); // CONNECT host:443, then TLS inside
                    while (!tunnel.readLine().isEmpty()) ;
                    // The client starts its TLS handshake only after this 200 reply.
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    // TLS is layered over the existing tunnel socket; autoClose=false leaves
                    // closing c to the try-with-resources.
                    SSLSocket s = (SSLSocket) StubServer.tls().getSocketFactory().createSocket(c, null, c.getPort(), false);
                    s.setUseClientMode(false);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    // The second token of the request line is the path plus query; decoding it
                    // lets tests search lastTarget for raw JSON text.
                    lastTarget = URLDecoder.decode("https://" + host + in.readLine().split(" ")[1], "UTF-8");
                    while (!in.readLine().isEmpty()) ;
                    // Content-Length is the UTF-8 byte count, which differs from the character
                    // count for Chinese text.
                    byte[] b = body.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 " + status + " X\r\nContent-Type: application/json\r\nContent-Length: " + b.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(b);
                    s.close();
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests finish.
        t.setDaemon(true);
        t.start();
        AppTestBase.useStandIn(server.getLocalPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void login() {
        // uid 7 is what successParsesTheWholeBody expects to find in the request JSON.
        LoginInfo info = new LoginInfo();
        info.setUid("7");
        UserUtils.setUserInfo(info, "13800000000");
    }

    /** Answers one getUserInfo request with the given status and body; returns the BaseModel or the FailureInfoModel. */
    private Object request(int httpStatus, String json) throws InterruptedException {
        status = httpStatus;
        body = json;
        AtomicReference<Object> result = new AtomicReference<>();
        HttpHelp.INSTANCE.getUserInfo(new IHttpCallback() {
            public void onSucess(BaseModel base) {
                result.set(base);
            }

            public void onFailure(FailureInfoModel failureInfo) {
                result.set(failureInfo);
            }
        });
        // Up to 1000 rounds of 10 ms, about 10 s, running main-looper tasks between checks so
        // callbacks posted there can fire.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void successParsesTheWholeBody() throws Exception {
        BaseModel base = (BaseModel) request(200,
                "{\"code\":0,\"msg\":\"ok\",\"url\":\"u1\",\"data\":[{\"name\":\"张三\"},{\"name\":\"李四\"}],\"totalNum\":2,\"totalPage\":1}");
        assertEquals("u1", base.getString("url"));
        assertEquals("0", base.getString("code"));
        List<UserInfo> list = base.parseArray("data", UserInfo.class);
        assertEquals(2, list.size());
        assertEquals("李四", list.get(1).getName());
        // The request goes out as a query: the method name plus a URL-encoded json parameter.
        assertTrue(lastTarget, lastTarget.startsWith("https://www.app-server.example/driverApp.shtml?method=getUserInfo&json="));
        // The JSON holds the uid from @Before and a sign field.
        assertTrue(lastTarget, lastTarget.contains("\"uid\":\"7\"") && lastTarget.contains("\"sign\""));
    }

    @Test
    public void emptyListIsNoDataFailure() throws Exception {
        // With no data and totalNum 0, a code-0 answer becomes failure 101 with a fixed message.
        FailureInfoModel info = (FailureInfoModel) request(200, "{\"code\":0,\"msg\":\"ok\",\"totalNum\":0,\"totalPage\":1}");
        assertEquals(Integer.valueOf(101), info.code);
        assertEquals("没有数据", info.msg);
    }

    @Test
    public void serverErrorCodesFail() throws Exception {
        // Code 2 replaces the server's "x" with a fixed message, while 1019 below keeps the
        // server's own text.
        FailureInfoModel busy = (FailureInfoModel) request(200, "{\"code\":2,\"msg\":\"x\"}");
        assertEquals(Integer.valueOf(2), busy.code);
        assertEquals("系统繁忙", busy.msg);
        FailureInfoModel own = (FailureInfoModel) request(200, "{\"code\":1019,\"msg\":\"未认证\"}");
        assertEquals(Integer.valueOf(1019), own.code);
        assertEquals("未认证", own.msg);
    }

    @Test
    public void code9004LogsOut() throws Exception {
        request(200, "{\"code\":9004,\"msg\":\"已在别处登录\"}");
        // 9004 clears the stored user but keeps the account number.
        assertNull(UserUtils.getUserInfo());
        assertEquals("13800000000", UserUtils.getAccount());
    }

    @Test
    public void httpErrorFails() throws Exception {
        // A non-200 status becomes a failure carrying that status as its code, whatever the body
        // says.
        FailureInfoModel info = (FailureInfoModel) request(500, "oops");
        assertEquals(Integer.valueOf(500), info.code);
        assertEquals("服务器出错了!", info.msg);
    }
}
