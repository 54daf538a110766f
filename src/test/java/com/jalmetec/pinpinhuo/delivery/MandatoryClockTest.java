/*
 * Opens MandatoryClockActivity at the warehouse of a task and checks two submit paths. With type 1
 * the screen refuses to submit until every photo has uploaded, then clocks in with arrive status 1
 * and two clock images. With type 2 it refuses an empty remark, takes one from the exception
 * button and records arrive status 2.
 */
package com.jalmetec.pinpinhuo.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.MandatoryClockActivity;
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.PhotoListAdapter;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.entity.Contact;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The warehouse clock-in with photos, normal and as a correction. */
public class MandatoryClockTest extends DeliveryTestBase {

    /**
     * Places the device at the warehouse, the first contact, before starting the screen with the
     * contact, task and type extras.
     */
    private MandatoryClockActivity clockIn(String cargoId, int type) {
        CargoDetail c = cargo(cargoId);
        Contact warehouse = c.getContactList().get(0);
        standAt(warehouse.getLat(), warehouse.getLng());
        return start(MandatoryClockActivity.class, new Intent(app, MandatoryClockActivity.class)
                .putExtra("contact", warehouse).putExtra("cargoDetail", c).putExtra("isMandatory", type));
    }

    @Test
    public void clockInWaitsForItsPhotosThenTellsTheServer() {
        MandatoryClockActivity a = clockIn("C103", 1);
        RecyclerView photos = a.findViewById(R.id.recyclerView);
        takePhoto(a, photos);
        a.findViewById(R.id.btnSubmit).performClick();
        // The one photo is submitted before its upload completes, so the screen refuses.
        assertEquals("请等待图片上传完成！", ShadowToast.getTextOfLatestToast());
        takePhoto(a, photos);
        // A second photo is added and the test waits until the adapter reports every upload done.
        waitFor(((PhotoListAdapter) photos.getAdapter())::isUploadOK);

        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(a::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // On success the screen finishes with RESULT_OK, the result the navigation screen reacts
        // to.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject record = clockRecord("C103", "N1031");
        assertEquals("1", record.getString("arrivestatus"));
        assertEquals(2, record.getJSONArray("imgClock").size());
        // The second image's URL ends in .jpg, so the uploaded file kept its JPEG name.
        assertTrue(record.getJSONArray("imgClock").getJSONObject(1).getString("imgUrl").endsWith(".jpg"));
    }

    @Test
    public void correctionClockInNeedsARemark() {
        MandatoryClockActivity a = clockIn("C104", 2);
        // Type 2 needs a remark, so submitting with it empty is refused.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("备注不能空", ShadowToast.getTextOfLatestToast());
        // The exception button fills the remark with a fixed text, which lets the next submit
        // through.
        a.findViewById(R.id.btnException).performClick();
        assertEquals("目的地不正确，纠错打卡。", ((TextView) a.findViewById(R.id.remake)).getText().toString());
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(a::isFinishing);
        // C104's warehouse contact N1041 now carries arrive status 2.
        assertEquals("2", clockRecord("C104", "N1041").getString("arrivestatus"));
    }
}
