/*
 * Walks registration from the login screen's link. The get-code button first rejects an empty
 * phone and an already-registered one, then sends a code for a new phone. The form is then
 * submitted with one more input each time until the agreement box is ticked, and the new account
 * must then log in. A second test opens the agreement screen and checks that each of its three
 * tabs shows a list with items.
 */
package com.jalmetec.pinpinhuo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.login.LoginActivity;
import com.jalmetec.pinpinhuo.activity.registered.AcreementActivity;
import com.jalmetec.pinpinhuo.activity.registered.RegisteredActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen with an SMS code and the agreement, and read the agreements. */
public class RegisterTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The register button: the last view of the form (the layout gives it no id). */
    private static void submit(RegisteredActivity a) {
        // Relies on the register button staying the last child of the view group that holds
        // phoneNum; moving it elsewhere breaks submit.
        android.view.ViewGroup form = (android.view.ViewGroup) a.findViewById(R.id.phoneNum).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    @Test
    public void registerChecksInputAndCreatesTheAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.next_text).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisteredActivity.class.getName(), next.getComponent().getClassName());
        RegisteredActivity a = Robolectric.buildActivity(RegisteredActivity.class, next).setup().get();

        a.findViewById(R.id.btnGetCode).performClick();
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
        type(a, R.id.phoneNum, "13800000001");
        a.findViewById(R.id.btnGetCode).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.phoneNum, "13800000009");
        a.findViewById(R.id.btnGetCode).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // Each row holds the code, the password and the expected toast. The code is read from the
        // server after the send above, and the box stays unticked for all three rows.
        String[][] steps = {{"", "", "请输入验证码"}, {server.smsCode("13800000009"), "", "请输入登录密码"},
                {server.smsCode("13800000009"), "abc123", "请同意《用户注册协议》"}};
        for (String[] s : steps) {
            type(a, R.id.smsCode, s[0]);
            type(a, R.id.password, s[1]);
            submit(a);
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        ((CheckBox) a.findViewById(R.id.checkAgree)).setChecked(true);
        submit(a);
        // Finishing marks that registration went through; the toast is read only after that.
        waitFor(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new phone and password proves the account was stored.
        login("13800000009", "abc123");
    }

    @Test
    public void agreementPagesShowTheirTexts() {
        // Built without an intent; the agreement link needs none.
        RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        reg.findViewById(R.id.showAgreement).performClick();
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(AcreementActivity.class.getName(), next.getComponent().getClassName());
        AcreementActivity a = Robolectric.buildActivity(AcreementActivity.class, next).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPage);
        int[] tabs = {R.id.agreement, R.id.codeOfConduct, R.id.policy};
        for (int i = 0; i < 3; i++) {
            a.findViewById(tabs[i]).performClick();
            // Runs queued main-thread work so the pager change from the click has landed before it
            // is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            RecyclerView list = ((AcreementActivity.PageViewAdapter) pager.getAdapter()).getViewList().get(i).findViewById(R.id.recyclerView);
            // Page i's list must hold at least one item, meaning its text has loaded.
            assertTrue(list.getAdapter().getItemCount() > 0);
        }
    }
}
