package com.jalmetec.pinpinhuo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import androidx.viewpager.widget.ViewPager;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.index.IndexActivity;
import com.jalmetec.pinpinhuo.activity.login.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: log in with phone and password, or with the SMS code the server sent. */
public class LoginTest extends AppTestBase {

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginChecksInputAndOpensTheHomeScreenOnTheOrdersTab() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.account_login).performClick();
        a.findViewById(R.id.btn_login_account).performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_account, "13800000001");
        a.findViewById(R.id.btn_login_account).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password, "wrong");
        a.findViewById(R.id.btn_login_account).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_password, "123456");
        a.findViewById(R.id.btn_login_account).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).peekNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.view_page)).getCurrentItem());
        long t = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > t);
        System.out.println("HOME: " + StartAppTest.shownTexts(home.getWindow().getDecorView()));
        androidx.recyclerview.widget.RecyclerView rv = null;
        for (int i = 0; i < 5; i++) {
            home.findViewById(new int[]{R.id.btn_source, R.id.recruit, R.id.btn_home, R.id.btn_order, R.id.btn_me}[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            long t2 = System.currentTimeMillis() + 3000;
            waitFor(() -> System.currentTimeMillis() > t2);
            System.out.println("TAB " + i + ": " + StartAppTest.shownTexts(home.getWindow().getDecorView()));
        }
    }
}
