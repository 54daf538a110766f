/*
 * Opens DrivingRouteActivity for a task, waits for its stop list, then checks the start button's
 * label and which stop it sends to MapNavigationActivity. For C102 the button stays on the
 * warehouse even when another row is tapped. For C103 after pastWarehouse a pending stop can be
 * chosen and is sent as the next contact. For C104 the button reads as the record view and opens
 * TaskRecordActivity instead.
 */
package com.jalmetec.pinpinhuo.delivery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.amap.api.maps.MapView;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Task.TaskRecordActivity;
import com.jalmetec.pinpinhuo.activity.mapNavigation.DrivingRouteActivity;
import com.jalmetec.pinpinhuo.activity.mapNavigation.MapNavigationActivity;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import org.junit.Test;

/** The route overview of a task and the choice of the next stop. */
public class RouteTest extends DeliveryTestBase {

    /**
     * Waits until the adapter holds the expected number of stops, since the list fills after the
     * screen starts.
     */
    private DrivingRouteActivity open(String cargoId, int stops) {
        DrivingRouteActivity a = start(DrivingRouteActivity.class, new Intent(app, DrivingRouteActivity.class).putExtra("cargo", cargo(cargoId)));
        waitFor(() -> a.getAdapter().getItemCount() == stops);
        return a;
    }

    @Test
    public void overviewShowsEveryStopAndStartsAtTheFirstPending() {
        DrivingRouteActivity a = open("C102", 2);
        TextView button = a.findViewById(R.id.startTask);
        assertEquals("开始配送\n北京市丰台区南四环西路188号", button.getText().toString());
        // One marker per stop, two for C102.
        assertEquals(2, ((MapView) a.findViewById(R.id.mapView)).getMap().getMapScreenMarkers().size());
        // The tap on the second row does not move the button off the warehouse.
        clickRow(a.findViewById(R.id.recyclerView), 1);
        assertEquals("the warehouse comes first", "开始配送\n北京市丰台区南四环西路188号", button.getText().toString());

        button.performClick();
        Intent next = nextStarted(a);
        assertEquals(MapNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C102", ((CargoDetail) next.getSerializableExtra("cargo")).getCargoId());
    }

    @Test
    public void afterTheWarehouseAPendingStopIsChosenAndADoneTaskShowsItsRecords() {
        pastWarehouse(cargo("C103"));
        DrivingRouteActivity a = open("C103", 3);
        TextView button = a.findViewById(R.id.startTask);
        // Tapping the third stop chooses it, and the label switches to continue with that stop's
        // address.
        clickRow(a.findViewById(R.id.recyclerView), 2);
        assertEquals("继续配送\n北京市海淀区学院路30号", button.getText().toString());
        button.performClick();
        CargoDetail sent = (CargoDetail) nextStarted(a).getSerializableExtra("cargo");
        // The chosen stop, N1033, is sent at index 1 of the task's contacts, right after the
        // warehouse.
        assertEquals("N1033", sent.getContactList().get(1).getContractId());

        // C104 opens with two stops and a button that leads to the clock records.
        DrivingRouteActivity done = open("C104", 2);
        button = done.findViewById(R.id.startTask);
        assertEquals("查看打卡记录", button.getText().toString());
        button.performClick();
        assertEquals(TaskRecordActivity.class.getName(), nextStarted(done).getComponent().getClassName());
    }
}
