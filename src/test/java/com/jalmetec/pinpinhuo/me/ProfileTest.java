/*
 * Checks the Me tab, the personal data screens and the avatar upload for a certified and an
 * uncertified driver. me opens MeFragment inside FragmentActivity through start, so the screen is
 * closed after each test. The certification test fills EditPersonalDataActivity field by field,
 * reading each validation toast in turn. It then checks the server's user record and the Me tab's
 * new pending state. The avatar tests cover the camera and the album paths of SetUserFaceActivity
 * and check the stored faceImg URL.
 */
package com.jalmetec.pinpinhuo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.Base.FragmentActivity;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.EditPersonalDataActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.PersonalDataActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.SetUserFaceActivity;
import com.jalmetec.pinpinhuo.activity.index.me.MeFragment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The Me tab and profile by certification flag, certification with photos, avatar. */
public class ProfileTest extends MeTestBase {

    /**
     * Each call hosts a new MeFragment, so a second call shows the data as loaded again.
     */
    static FragmentActivity me() {
        return start(FragmentActivity.class, FragmentActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), new MeFragment()));
    }

    /**
     * Message text of the latest dialog, read from its content view.
     */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void certifiedDriverSeesProfileAndStateAndOpensPersonalData() {
        login("13800000001", "123456");
        FragmentActivity m = me();
        // Profile and state info arrive separately. Waiting for both the certified status and the
        // balance makes sure both have loaded before the other fields are read.
        waitFor(() -> text(m, R.id.chkStatus).equals("已认证") && text(m, R.id.balance).equals("500.0"));
        assertEquals("张师傅", text(m, R.id.name));
        assertEquals("13800000001", text(m, R.id.mobile));
        assertEquals("800", text(m, R.id.score));
        assertEquals("2", text(m, R.id.messageNum));
        // For a certified user, the personal data entry starts PersonalDataActivity directly.
        m.findViewById(R.id.personalData).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(PersonalDataActivity.class.getName(), i.getComponent().getClassName());

        PersonalDataActivity p = start(PersonalDataActivity.class, i);
        // The id card number is waited for as the sign that the screen's own data has arrived.
        waitFor(() -> text(p, R.id.idcard).equals("110101198001010011"));
        assertEquals("张师傅", text(p, R.id.name));
        assertEquals("京A12345", text(p, R.id.carNumber));
        assertEquals("4.2米厢式货车", text(p, R.id.carName));
    }

    @Test
    public void uncertifiedDriverIsPromptedAndSubmitsCertificationWithPhotosThenSeesReview() {
        login("13800000002", "654321");
        FragmentActivity m = me();
        // Opening the Me tab as the uncertified user brings up a dialog offering to go to
        // certification.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("尚未实名认证，是否前往认证解锁更多权限?", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(EditPersonalDataActivity.class.getName(), i.getComponent().getClassName());

        EditPersonalDataActivity e = start(EditPersonalDataActivity.class, i);
        // The form starts with the name the server already holds, so the name has to be cleared to
        // reach the empty-name check.
        waitFor(() -> text(e, R.id.idCardName).equals("李师傅"));
        type(e, R.id.idCardName, "");
        // Each click stops at the first failing check, in this order: empty name, a one-character
        // name, no id number, a number of the wrong length, then the missing portrait photo.
        clickForToast(e.findViewById(R.id.nextBtn), "请输入姓名");
        type(e, R.id.idCardName, "李");
        clickForToast(e.findViewById(R.id.nextBtn), "姓名不能小于两个字符");
        type(e, R.id.idCardName, "李师傅");
        clickForToast(e.findViewById(R.id.nextBtn), "请输入身份证号码");
        type(e, R.id.idCardNum, "1101");
        clickForToast(e.findViewById(R.id.nextBtn), "身份证号码长度有误");
        type(e, R.id.idCardNum, "110101199001010022");
        clickForToast(e.findViewById(R.id.nextBtn), "请拍摄身份证人像面");
        // Each photo waits for its upload toast before the next one is taken. Once the three
        // photos are in, nextBtn moves on to the vehicle page.
        for (int id : new int[]{R.id.idCardBehind, R.id.idCardFront, R.id.drivingLicense}) photo(e, id);
        e.findViewById(R.id.nextBtn).performClick();

        clickForToast(e.findViewById(R.id.submit), "请输入车牌号");
        type(e, R.id.carNum, "A1234");
        // A plate without the province character is refused.
        clickForToast(e.findViewById(R.id.submit), "车牌号码有误");
        type(e, R.id.carNum, "京B54321");
        clickForToast(e.findViewById(R.id.submit), "请输选择车辆信息");
        // Car type and size are picked from two lists in one dialog. clickRow lays each list out
        // before tapping its first row.
        e.findViewById(R.id.carType).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        clickRow(types.findViewById(R.id.carTypeListView), 0);
        clickRow(types.findViewById(R.id.carSizeListView), 0);
        types.findViewById(R.id.complete).performClick();
        assertEquals("二十米厢货", text(e, R.id.carType));
        clickForToast(e.findViewById(R.id.submit), "请拍摄驾驶证正面");
        for (int id : new int[]{R.id.VLFront, R.id.VLBehind, R.id.carImg}) photo(e, id);
        clickForToast(e.findViewById(R.id.submit), "个人信息提交成功请等待审核通过");

        // The second user record belongs to this driver. flag 2 is what the Me tab then shows as
        // pending, and each of the six photo fields must hold an uploaded http URL.
        JSONObject u = state("users").getJSONObject(1);
        assertEquals("2", u.getString("flag"));
        assertEquals("京B54321", u.getString("truckNo"));
        assertEquals("110101199001010022", u.getString("idcard"));
        for (String k : new String[]{"idcardImg", "idcardStateImg", "driverImg", "travelImg", "travelCopyImg", "truckImg"})
            assertTrue(k, u.getString(k).startsWith("http://"));

        FragmentActivity again = me();
        waitFor(() -> text(again, R.id.chkStatus).equals("审核中"));
        // While the data is pending, the personal data entry shows a dialog with the expected time
        // frame.
        again.findViewById(R.id.personalData).performClick();
        assertEquals("审核中，将在1-7个工作日内返回审核结果！", dialogText());
    }

    static void photo(Activity a, int id) {
        takePhoto(a, a.findViewById(id));
        // The toast is reset after each upload, because a leftover toast would let the next
        // photo's wait pass at once.
        waitFor(() -> "上传成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        org.robolectric.shadows.ShadowToast.reset();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview decodes the photo file
    public void avatarIsTakenWithTheFrontCameraAndUploaded() {
        login("13800000001", "123456");
        // Camera and storage permissions are granted before the screens open, and an external
        // media directory under the temp dir is registered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(System.getProperty("java.io.tmpdir") + "/media");
        FragmentActivity m = me();
        waitFor(() -> text(m, R.id.chkStatus).equals("已认证"));
        // The avatar opens a dialog, and its updateFace entry starts SetUserFaceActivity.
        m.findViewById(R.id.userImag).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.updateFace).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        SetUserFaceActivity a = start(SetUserFaceActivity.class, i);
        // Idling the main looper lets the camera screen finish its queued setup before the capture
        // button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.captureBtn).performClick();
        // A successful upload finishes the screen and stores a URL as the first user's faceImg.
        clickForToast(a.findViewById(R.id.upload), "上传成功");
        assertTrue(a.isFinishing());
        assertTrue(state("users").getJSONObject(0).getString("faceImg").startsWith("http://"));
    }

    @Test
    public void avatarPickedFromTheAlbumIsUploaded() throws IOException {
        login("13800000001", "123456");
        SetUserFaceActivity a = start(SetUserFaceActivity.class);
        a.findViewById(R.id.album).performClick();
        // The album is opened for a result, and the answer carries a file Uri pointing at a small
        // temp .jpg written here.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = File.createTempFile("album", ".jpg");
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        clickForToast(a.findViewById(R.id.upload), "上传成功");
        assertTrue(state("users").getJSONObject(0).getString("faceImg").startsWith("http://"));
    }
}
