/*
 * Walks the delivery record at the warehouse of C103. After a clock-in only, the navigation screen
 * offers the record step. The record screen refuses an abnormal report with no text, and accepts a
 * normal report once two photos have uploaded; the server then holds sign 1 with two sign images.
 * Handing the record's result back to the navigation screen moves it to the next node and leads to
 * an SMS intent addressed to the receivers.
 */
package com.jalmetec.pinpinhuo.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.ClockInActivity;
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.PhotoListAdapter;
import com.jalmetec.pinpinhuo.activity.mapNavigation.MapNavigationActivity;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.entity.Contact;
import com.jalmetec.pinpinhuo.view.dialog.AskDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The delivery record with photos at the warehouse, then the SMS to the receivers. */
public class ClockInTest extends DeliveryTestBase {

    /**
     * Returns the most recently shown AskDialog, or null if none was shown, because each later
     * match overwrites the earlier one in the loop.
     */
    private static Dialog lastAsk() {
        Dialog ask = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AskDialog) ask = d;
        return ask;
    }

    @Test
    public void deliveryRecordWithPhotosThenTheReceiversGetAnSms() {
        // The base class grants location and camera only, so SEND_SMS is granted here for the SMS
        // step.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // Only clock2 runs, leaving the warehouse clocked in but not yet recorded, so the sign
        // button offers the record step.
        warehouse(cargo("C103"), "clock2");
        CargoDetail c = cargo("C103");
        Contact w = c.getContactList().get(0);
        standAt(w.getLat(), w.getLng());
        MapNavigationActivity nav = start(MapNavigationActivity.class, new Intent(app, MapNavigationActivity.class).putExtra("cargo", c));
        assertEquals("记录妥投", ((TextView) nav.findViewById(R.id.sign)).getText().toString());
        // Confirming the ask dialog shown when the navigation screen opens is what starts the
        // record screen.
        lastAsk().findViewById(R.id.determine).performClick();
        Intent recordIntent = nextStarted(nav);
        ClockInActivity record = start(ClockInActivity.class, recordIntent);

        // The abnormal path is tried first with nothing filled in, so submit must be refused
        // before switching to a normal report.
        record.findViewById(R.id.reportAbnormal).performClick();
        record.findViewById(R.id.btnOk).performClick();
        assertEquals("请填写异常问题！", ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.reportSucess).performClick();
        RecyclerView photos = record.findViewById(R.id.recyclerView);
        takePhoto(record, photos);
        takePhoto(record, photos);
        // Submitting before every photo has uploaded would be refused, so the test waits on the
        // adapter first.
        waitFor(((PhotoListAdapter) photos.getAdapter())::isUploadOK);
        record.findViewById(R.id.btnOk).performClick();
        waitFor(record::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = clockRecord("C103", "N1031");
        assertEquals("1", saved.getString("sign"));
        assertEquals(2, saved.getJSONArray("imgSign").size());

        // Delivers the record screen's own result intent to the navigation screen as Android would
        // on finish.
        shadowOf(nav).receiveResult(recordIntent, Activity.RESULT_OK, shadowOf(record).getResultIntent());
        assertEquals("投放完成!", ShadowToast.getTextOfLatestToast());
        assertEquals("到达打卡", ((TextView) nav.findViewById(R.id.sign)).getText().toString());
        // The next ask dialog, shown after the delivery completes, is confirmed to open the SMS.
        lastAsk().findViewById(R.id.determine).performClick();
        Intent sms = nextStarted(nav);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Both receiver numbers are joined by a comma in one smsto URI.
        assertEquals("smsto://13900000031,13900000032", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("王经理"));
    }
}
