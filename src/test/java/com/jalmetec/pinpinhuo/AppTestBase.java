package com.jalmetec.pinpinhuo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.entity.LoginInfo;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import com.jalmetec.pinpinhuo.util.UserUtils;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** One stand-in server per test class, reached through the JVM's proxy settings as the app's URLs stay. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        useStandIn(server.port());
    }

    /** Routes the app's http and https through a stand-in on this port and trusts the stand-in's certificate. */
    public static void useStandIn(int port) throws Exception {
        System.setProperty("javax.net.ssl.trustStore", StubServer.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.PASSWORD);
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Logs in as LoginActivity does: HttpHelp.login, then the LoginInfo of the answer stored by UserUtils. */
    protected static void login(String phone, String password) {
        AtomicReference<Object> answer = new AtomicReference<>();
        HttpHelp.INSTANCE.login(phone, password, new IHttpCallback() {
            @Override public void onSucess(BaseModel base) { answer.set(base); }
            @Override public void onFailure(FailureInfoModel failure) { answer.set(failure); }
        });
        waitFor(() -> answer.get() != null);
        assertTrue("login failed", answer.get() instanceof BaseModel);
        UserUtils.setUserInfo(((BaseModel) answer.get()).parseObject(LoginInfo.class), phone);
    }

    /** The first view under root showing exactly this text (for buttons the layouts give no id). */
    protected static View byText(View root, String s) {
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = byText(((ViewGroup) root).getChildAt(i), s);
                if (v != null) return v;
            }
        return null;
    }

    /** Runs the main looper until the condition holds: OkHttp answers on its own thread and posts back. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
