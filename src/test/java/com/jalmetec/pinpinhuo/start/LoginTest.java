/*
 * Drives the login screen through both sign-in forms. Each click of a login button, made with one
 * more field filled, must raise the next validation toast. A wrong credential is then refused
 * after the server answers, and the right one succeeds. loggedIn judges success for both tests.
 * The password test also opens the home screen with the intent that login started and checks that
 * it lands on page 2.
 */
package com.jalmetec.pinpinhuo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.index.IndexActivity;
import com.jalmetec.pinpinhuo.activity.login.LoginActivity;
import com.jalmetec.pinpinhuo.adapter.ZFragmentPageAdapter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password, or with the SMS code the server sent. */
public class LoginTest extends AppTestBase {

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls with peekNextStartedActivity, which leaves the intent queued, so the final
     * getNextStartedActivity can still return it. The login activity must be finishing and the
     * success toast must be showing.
     */
    private static Intent loggedIn(LoginActivity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void passwordLoginChecksInputAndOpensTheHomeScreenOnTheOrdersTab() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the login pager to page 1, the phone-and-password form.
        a.findViewById(R.id.account_login).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_page)).getCurrentItem());
        // The first three checks are asserted at once, right after each click. The wrong password
        // needs the server's answer, so its toast is waited for.
        a.findViewById(R.id.btn_login_account).performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_account, "1380000");
        a.findViewById(R.id.btn_login_account).performClick();
        assertEquals("电话号码不正确", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_account, "13800000001");
        a.findViewById(R.id.btn_login_account).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password, "wrong");
        a.findViewById(R.id.btn_login_account).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(a, R.id.et_password, "123456");
        a.findViewById(R.id.btn_login_account).performClick();
        Intent next = loggedIn(a);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // Built with the intent that login started, so whatever it carries decides the first page,
        // which must be 2.
        ActivityController<IndexActivity> shown = Robolectric.buildActivity(IndexActivity.class, next).setup();
        IndexActivity home = shown.get();
        ViewPager pager = home.findViewById(R.id.view_page);
        assertEquals(2, pager.getCurrentItem());
        android.view.View orders = ((ZFragmentPageAdapter) pager.getAdapter()).getFragmentList().get(2).getView();
        waitFor(() -> StartAppTest.allTexts(orders).contains("9.6米平板车"));
        shown.pause().stop().destroy(); // its Me tab stops observing the shared user info
    }

    @Test
    public void smsLoginUsesTheCodeTheServerSent() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.btn_login_code).performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone, "13800000002");
        a.findViewById(R.id.btn_login_code).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the get-code button must be disabled.
        assertTrue(!a.findViewById(R.id.btn_get_code).isEnabled());
        // Picks a code that cannot match the sent one: if the server sent 000000 the test types
        // 111111, otherwise it types 000000.
        type(a, R.id.et_code, "000000".equals(server.smsCode("13800000002")) ? "111111" : "000000");
        a.findViewById(R.id.btn_login_code).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The code the server recorded for this phone must log in.
        type(a, R.id.et_code, server.smsCode("13800000002"));
        a.findViewById(R.id.btn_login_code).performClick();
        assertEquals(IndexActivity.class.getName(), loggedIn(a).getComponent().getClassName());
    }
}
