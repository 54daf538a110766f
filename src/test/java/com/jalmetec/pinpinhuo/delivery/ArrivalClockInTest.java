/*
 * Drives the navigation screen for task C103 once its warehouse is done, first with GPS off and
 * then standing on the second contact, and checks that arriving there clocks in and opens
 * ClockInActivity for that contact. standAt and gps are set before start so the screen opens with
 * that position and provider state; the second standAt moves the device while the screen is open.
 */
package com.jalmetec.pinpinhuo.delivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.ClockInActivity;
import com.jalmetec.pinpinhuo.activity.mapNavigation.MapNavigationActivity;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.entity.Contact;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The clock-in on arrival at a drop point. */
public class ArrivalClockInTest extends DeliveryTestBase {

    @Test
    public void arrivalAtADropPointClocksInAndOpensTheDeliveryRecord() {
        // The warehouse is clocked and recorded first; without that the screen's next node is the
        // warehouse, as NavigationTest shows, not the drop point at index 1.
        pastWarehouse(cargo("C103"));
        // Fetched again after pastWarehouse so its contacts carry the server's updated state.
        CargoDetail c = cargo("C103");
        Contact drop = c.getContactList().get(1);
        standAt(22.5, 114.0);
        gps(false);
        MapNavigationActivity a = start(MapNavigationActivity.class, new Intent(app, MapNavigationActivity.class).putExtra("cargo", c));
        a.findViewById(R.id.sign).performClick();
        assertEquals("请开启GPS服务", ShadowToast.getTextOfLatestToast());

        gps(true);
        standAt(drop.getLat(), drop.getLng());
        // Lets two seconds of main-looper work run so the new fix is handled before waiting for
        // the started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        Intent record = nextStarted(a);
        assertEquals(ClockInActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("N1032", ((Contact) record.getSerializableExtra("contact")).getContractId());
        // A fresh fetch shows the server now stores arrive status 1 for the drop point.
        assertEquals("1", cargo("C103").getContactList().get(1).getArriveStatus());
    }
}
