package com.jalmetec.pinpinhuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.entity.LoginInfo;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

/** The app's own login call against the stand-in server: the user it holds, and its refusal of a wrong password. */
public class StubServerLoginTest extends AppTestBase {

    /**
     * Unlike AppTestBase.login, this returns the raw answer, a BaseModel or a FailureInfoModel,
     * without asserting success or storing the user, so failures can be inspected.
     */
    private static Object callLogin(String phone, String password) {
        AtomicReference<Object> answer = new AtomicReference<>();
        HttpHelp.INSTANCE.login(phone, password, new IHttpCallback() {
            @Override public void onSucess(BaseModel base) { answer.set(base); }
            @Override public void onFailure(FailureInfoModel failure) { answer.set(failure); }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void rightPasswordGivesTheUserAndWrongOneTheServersMessage() {
        // The uid is parsed from the success body.
        LoginInfo info = ((BaseModel) callLogin("13800000001", "123456")).parseObject(LoginInfo.class);
        assertNotNull(info.getUid());

        // Same account with a bad password; the message checked is the server's own text.
        FailureInfoModel failure = (FailureInfoModel) callLogin("13800000001", "wrong");
        assertEquals("账号或密码错误", failure.msg);
    }
}
