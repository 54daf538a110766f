/*
 * Checks the settings hub, log-out, password change and session expiry, each test logging in
 * first. Three paths end a session: the log-out button, a successful password change, and a
 * user-info reload that the server answers as logged out. Each path is expected to leave
 * UserUtils.getUserInfo null.
 */
package com.jalmetec.pinpinhuo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.MessageCenterActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.UpdatePasswordActivity;
import com.jalmetec.pinpinhuo.activity.Setting.SettingActivity;
import com.jalmetec.pinpinhuo.activity.login.LoginActivity;
import com.jalmetec.pinpinhuo.util.UserUtils;
import org.junit.Test;

/** The settings hub, website, update check, log out and password change. */
public class SettingsTest extends MeTestBase {

    @Test
    public void settingsHubShowsVersionAndInviterAndLogsOut() {
        login("13800000002", "654321");
        // The hub fills its fields from the loaded user info, so the info is reloaded and awaited
        // before the screen starts.
        UserInfoObservers.getInstance().reloadUserInfo();
        waitFor(() -> UserInfoObservers.Companion.getUserInfo() != null);
        SettingActivity a = start(SettingActivity.class);
        assertEquals("版本：1.6.9", text(a, R.id.version));
        assertEquals("13800000002", text(a, R.id.pmobile));

        a.findViewById(R.id.website).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.company.example/", web.getDataString());

        // The update host can't be reached (the stand-in refuses its https tunnel at once).
        a.findViewById(R.id.checkVersion).performClick();
        // When the check fails, the version label keeps the version number behind a failure
        // prefix.
        waitFor(() -> text(a, R.id.version).equals("查询失败：1.6.9"));

        a.findViewById(R.id.btn_logout).performClick();
        // Logging out opens the login screen and drops the stored user.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserUtils.getUserInfo());
    }

    @Test
    public void passwordChangeChecksItsFieldsThenLogsOutAndTheNewPasswordWorks() {
        login("13800000001", "123456");
        UpdatePasswordActivity a = start(UpdatePasswordActivity.class);
        // The submit button is found by its label.
        android.view.View submit = byText(a.getWindow().getDecorView(), "确认修改");
        // Fields are checked in order: new password, confirmation, then whether the two match.
        // Each message is seen before the next field is filled.
        clickForToast(submit, "请输入新密码");
        type(a, R.id.newPsd, "abc123");
        clickForToast(submit, "请确认新密码");
        type(a, R.id.newEPsd, "abc124");
        clickForToast(submit, "两次输入的密码不一致");
        type(a, R.id.newEPsd, "abc123");
        clickForToast(submit, "修改成功");
        // A successful change ends the session; logging in again with the new password shows the
        // server stored it.
        assertNull(UserUtils.getUserInfo());
        login("13800000001", "abc123");
    }

    @Test
    public void anExpiredSessionClosesEveryOpenScreen() {
        login("13800000001", "123456");
        MessageCenterActivity first = start(MessageCenterActivity.class);
        SettingActivity second = start(SettingActivity.class);
        // Marking the first user logged out in the server's records makes the next user-info
        // reload fail.
        server.api.st.getJSONArray("users").getJSONObject(0).put("loggedOut", true);
        UserInfoObservers.getInstance().reloadUserInfo(); // answered 9004
        // Both open screens must close, not only the one on top.
        waitFor(() -> first.isFinishing() && second.isFinishing());
        assertNull(UserUtils.getUserInfo());
    }
}
