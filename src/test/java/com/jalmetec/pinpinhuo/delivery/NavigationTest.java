/*
 * Opens the navigation screen for C103 at its warehouse with nothing clocked, where the sign
 * button offers an arrival clock-in and a notice dialog points to the warehouse. Reading the
 * notice starts MandatoryClockActivity in mode 1 for the warehouse contact, and returning
 * RESULT_OK from it starts AddOrderActivity to confirm the nodes. The highway setting switches
 * between two labels on each tap.
 */
package com.jalmetec.pinpinhuo.delivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Task.AddOrderActivity;
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.MandatoryClockActivity;
import com.jalmetec.pinpinhuo.activity.mapNavigation.MapNavigationActivity;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.entity.Contact;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Navigating to the next node; the warehouse clock-in then asks to confirm the nodes. */
public class NavigationTest extends DeliveryTestBase {

    private MapNavigationActivity navigate(CargoDetail c) {
        return start(MapNavigationActivity.class, new Intent(app, MapNavigationActivity.class).putExtra("cargo", c));
    }

    @Test
    public void navigatesToTheWarehouseWhoseArrivalOpensItsClockIn() {
        CargoDetail c = cargo("C103");
        Contact warehouse = c.getContactList().get(0);
        // The device stands on the warehouse before the screen starts, so it opens ready for the
        // arrival clock-in.
        standAt(warehouse.getLat(), warehouse.getLng());
        MapNavigationActivity a = navigate(c);
        assertEquals("到达打卡", ((TextView) a.findViewById(R.id.sign)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.setContact).getVisibility());

        // At this point the latest dialog is the notice shown as the screen opens.
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals(true, ((TextView) note.findViewById(R.id.note)).getText().toString().contains("先到仓库签到"));
        // Seven seconds of main-looper time pass before the read button is tapped, so any timed
        // work behind it has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        note.findViewById(R.id.isRead).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent clock = nextStarted(a);
        assertEquals(MandatoryClockActivity.class.getName(), clock.getComponent().getClassName());
        // Mode 1 here is the normal clock-in; MandatoryClockTest uses 2 for a correction.
        assertEquals(1, clock.getIntExtra("isMandatory", 0));
        assertEquals("N1031", ((Contact) clock.getSerializableExtra("contact")).getContractId());
        // The result intent carries the same contact back under the key the request used.
        shadowOf(a).receiveResult(clock, Activity.RESULT_OK, new Intent().putExtra("contact", clock.getSerializableExtra("contact")));
        Intent confirm = nextStarted(a);
        assertEquals(AddOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirmation screen is opened in updateCargo mode.
        assertEquals("updateCargo", confirm.getStringExtra("type"));

        TextView highway = a.findViewById(R.id.naviSetting);
        // The first tap gives the highway-first label, the second the avoid-highway label.
        highway.performClick();
        assertEquals("高速优先", highway.getText().toString());
        highway.performClick();
        assertEquals("不走高速", highway.getText().toString());
    }
}
