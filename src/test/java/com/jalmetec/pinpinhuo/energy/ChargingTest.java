/*
 * Exercises the charging side of the index screen against the server: the station list and its
 * detail, the map markers, and a full scan, start, monitor and stop of a charge. chargingList
 * opens tab 0, switches it to charging and waits for two stations. Each test then drives rows,
 * dialogs and activities started from the index and checks their texts. The scan test also reads
 * the user's balance, charges and orders through EnergyProbe, and the ChargingService state once
 * the service is destroyed.
 */
package com.jalmetec.pinpinhuo.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.Observer.ChargingObservers;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargeRefuelFragment;
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingDetailActivity;
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingOrderInfoActivity;
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingSiteDetailActivity;
import com.jalmetec.pinpinhuo.activity.index.IndexActivity;
import com.jalmetec.pinpinhuo.entity.MallOrder;
import com.jalmetec.pinpinhuo.service.ChargingService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.EnergyProbe;

public class ChargingTest extends EnergyTestBase {

    /**
     * Used by every test: the switch click plus idle(100) lets the list fragment attach before its
     * RecyclerView is read.
     */
    private static RecyclerView chargingList(IndexActivity index) {
        ChargeRefuelFragment tab = openTab0(index);
        tab.getView().findViewById(R.id.switchCharging).performClick();
        idle(100);
        RecyclerView list = tab.getMChargingListFragment().getView().findViewById(R.id.recyclerView);
        // Every test that uses this list expects exactly two stations.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void chargingListShowsStationsPilesAndPricesAndDetail() {
        IndexActivity index = index();
        RecyclerView list = chargingList(index);
        View first = row(list, 0);
        assertEquals("国贸充电站", text(first, R.id.siteName));
        assertEquals("对外开放", text(first, R.id.openState));
        assertEquals("快、慢", text(first, R.id.chargingSpeed));
        // Available and total piles sit in two views, the total prefixed with a slash.
        assertEquals("2", text(first, R.id.availablePileCount));
        assertEquals("/3", text(first, R.id.chargingPileCount));
        // Prices fill in after the row is bound, so the row is looked up again on each poll.
        waitFor(() -> text(row(list, 0), R.id.electricityPrices).equals("电费：1.00元/度 服务费：0.80元/度"));

        tapRow(list, 0);
        Intent toDetail = shadowOf(index).getNextStartedActivity();
        // The detail is built by hand from the intent the row tap produced.
        ChargingSiteDetailActivity detail = Robolectric.buildActivity(ChargingSiteDetailActivity.class, toDetail).setup().get();
        waitFor(() -> text(detail, R.id.chargingCount).equals("/3"));
        assertEquals("2", text(detail, R.id.availableCount));
        assertEquals("1", text(detail, R.id.availableQuickChargeCount));
        assertEquals("地下二层B区", text(detail, R.id.parkingFeeDetail));
        // The detail ends up with three children in interfaceList.
        waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.interfaceList)).getChildCount() == 3);

        // GPS is turned off for the detail screen, so navigating cannot get a start point and an
        // alert dialog appears instead.
        shadowOf((android.location.LocationManager) detail.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        detail.findViewById(R.id.naviBtn).performClick();
        View noGps = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("获取起点失败", text(noGps, R.id.alert_text));
        assertEquals("请打开GPS后重新尝试！", text(noGps, R.id.title_text));
    }

    @Test
    public void chargingMapMarksStationsAndOpensTheDetail() {
        IndexActivity index = index();
        // Loads the list first, since the map button lives in the list fragment.
        chargingList(index);
        ChargeRefuelFragment tab = openTab0(index);
        tab.getMChargingListFragment().getView().findViewById(R.id.mapFindBtn).performClick();
        idle(100);
        com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargingMapFragment map = tab.getMChargingMapFragment();
        // markedMap returns the map once its markers are placed; the first marker goes straight to
        // the fragment's own click handler.
        com.amap.api.maps.AMap amap = markedMap(map);
        map.onMarkerClickListener(amap.getMapScreenMarkers().get(0));
        android.view.ViewGroup card = map.getView().findViewById(R.id.siteInfo);
        // The first child of the info card opens the station detail.
        card.getChildAt(0).performClick();
        assertEquals(ChargingSiteDetailActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanStartMonitorStopAndViewTheOrder() {
        IndexActivity index = index();
        // Created before the charge starts and destroyed at the end of the test.
        ServiceController<ChargingService> service = Robolectric.buildService(ChargingService.class).create();
        RecyclerView list = chargingList(index);
        View tab = ((ChargeRefuelFragment) openTab0(index)).getMChargingListFragment().getView();
        tab.findViewById(R.id.scanQRBtn).performClick();
        Intent scan = shadowOf(index).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scan screen is answered with pile code CN111 as a QR result.
        shadowOf(index).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CN111").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // Waits until the latest dialog is the confirm dialog with a start button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.startBtn) != null);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("1号直流桩", ((android.widget.TextView) confirm.findViewById(R.id.pileIdNum)).getText().toString());
        confirm.findViewById(R.id.startBtn).performClick();
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Starting first shows the 50 yuan deposit notice; confirming it begins the charge.
        assertEquals("启动充电后将从您余额扣除50元押金，充电完成后退还您扣除充电费用后的剩余金额！", text(notice, R.id.title_text));
        notice.findViewById(R.id.determine).performClick();
        // The confirm dialog's boot state turns to charging once the start succeeds.
        waitFor(() -> text(confirm.getWindow().getDecorView(), R.id.bootState).startsWith("正在充电"));
        // After a short idle the index has started ChargingDetailActivity.
        idle(1500);
        assertEquals(ChargingDetailActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // After the 50 yuan deposit, U1's balance on the server reads 450.
        assertEquals(450.0, EnergyProbe.find(server, "users", "uid", "U1").getDoubleValue("balance"), 0.001);

        // Built with no intent extras, the detail still shows the running charge.
        ChargingDetailActivity detail = Robolectric.buildActivity(ChargingDetailActivity.class).setup().get();
        waitFor(() -> text(detail, R.id.state).equals("正在充电"));
        // While charging, the index shows its charging window and the tab hides the scan button.
        assertEquals(View.VISIBLE, index.findViewById(R.id.chargingWindow).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.scanQRBtn).getVisibility());
        detail.findViewById(R.id.overBtn).performClick();
        // Stopping ends with a cancel toast and an alert reading that charging has ended.
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("充电结束", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_text));
        // The server no longer holds a charge for U1, and the index window is gone.
        assertNull(EnergyProbe.find(server, "charges", "uid", "U1"));
        assertEquals(View.GONE, index.findViewById(R.id.chargingWindow).getVisibility());

        // Finds the order with business type 7 on the server; only its id is handed to the info
        // screen.
        JSONObject order = EnergyProbe.find(server, "orders", "businessType", "7");
        MallOrder mallOrder = new MallOrder();
        mallOrder.setId(order.getString("id"));
        ChargingOrderInfoActivity info = Robolectric.buildActivity(ChargingOrderInfoActivity.class,
                new Intent().putExtra("mallOrder", mallOrder)).setup().get();
        waitFor(() -> text(info, R.id.siteName).equals("国贸充电站"));
        assertEquals("充电结束", text(info, R.id.state));
        // The address is compared exactly as shown, including its repeated city name.
        assertEquals("北京市北京市朝阳区建国门外大街1号", text(info, R.id.address));

        service.destroy(); // a stopped service no longer answers the observers' calls
        // Asks the observers to look up a charging task after the service is gone; the service's
        // state stays at 2.
        ChargingObservers.getInstance().findChargingTask();
        assertEquals(2, service.get().getMChargingState());
    }
}
