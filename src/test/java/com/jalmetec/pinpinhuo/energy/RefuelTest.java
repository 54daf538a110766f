/*
 * Drives the refuel tab against the test server, starting from the logged-in, located state that
 * the base class sets up. One test walks the station list through its distance and fuel filters.
 * It then checks that the list stops following the shared position once its activity is destroyed.
 * A second test switches to the map, opens a station's card from a marker and checks that the
 * card's pay button starts OilingPayActivity. A third test goes from a list row's pay button
 * through the gun and amount checks, the order confirmation and the password dialog, and reads the
 * user's balance on the server before and after.
 */
package com.jalmetec.pinpinhuo.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Oiling.ConfirmOilingOrderActivity;
import com.jalmetec.pinpinhuo.activity.Oiling.OilingPayActivity;
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.RefuelListFragment;
import com.jalmetec.pinpinhuo.activity.index.IndexActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.EnergyProbe;

public class RefuelTest extends EnergyTestBase {

    @Test
    public void refuelListShowsNearStationsAndFilters() {
        // The listener count is taken before the activity exists, so the final assertion shows
        // that the list's subscription to PositionUtil is gone, not merely that it was never
        // added.
        int following = positionListeners();
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        RefuelListFragment f = openTab0(index.get()).getMRefuelListFragment();
        View v = f.getView();
        RecyclerView list = v.findViewById(R.id.recyclerView);
        // The list fills from an asynchronous reply, so the test polls for the count. With the
        // base class's default position, two stations fall inside the default distance.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals("中石化朝阳加油站", text(first, R.id.name));
        assertEquals("#92 7.45元/升", text(first, R.id.oilPrice92));
        assertEquals("#柴油 7.10元/升", text(first, R.id.oilPrice0));

        // The distance button opens a popup list. Row 1 of that list is the 20 km option, and
        // choosing it reloads the stations with a wider radius, which brings in a third.
        v.findViewById(R.id.select1).performClick();
        // tapRow sleeps 510 ms first because rows ignore a second tap within 500 ms. Without the
        // pause, this tap could be dropped after earlier clicks.
        tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView), 1);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("20公里内", text(v, R.id.select1));

        // The screening dialog lists option groups, each with its own inner optionsList. Tapping
        // the first option of group 1 sets the button's label to that fuel and narrows the list
        // from three stations back to two.
        v.findViewById(R.id.screeningBtn).performClick();
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        tapRow(row(groups, 1).findViewById(R.id.optionsList), 0);
        assertEquals("0#", text(v, R.id.screeningBtn));
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // The controller is kept from setup so the activity can be driven through pause, stop and
        // destroy in order, which is what releases the listener.
        index.pause().stop().destroy(); // a closed list no longer follows the position
        assertEquals(following, positionListeners());
    }

    @Test
    public void refuelMapMarksStationsAndShowsTheCard() {
        IndexActivity index = index();
        com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargeRefuelFragment tab = openTab0(index);
        // The map button on the list swaps to the map fragment. The short idle lets the fragment
        // transaction and its first posts run before the map is looked up.
        tab.getMRefuelListFragment().getView().findViewById(R.id.mapFindBtn).performClick();
        idle(100);
        com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.RefuelMapFragment map = tab.getMRefuelMapFragment();
        // markedMap waits for at least two markers rather than an exact count, because a late
        // reply for the first centre may add more.
        com.amap.api.maps.AMap amap = markedMap(map);
        // The listener method is called directly with the first marker, since there is no real
        // touch on the map. It fills the siteInfo container with one card for that station.
        map.onMarkerClickListener(amap.getMapScreenMarkers().get(0));
        android.view.ViewGroup card = map.getView().findViewById(R.id.siteInfo);
        assertEquals(1, card.getChildCount());
        card.getChildAt(0).findViewById(R.id.payMoneyBtn).performClick();
        assertEquals(OilingPayActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payForOilingChecksGunAndPasswordThenPays() {
        IndexActivity index = index();
        RecyclerView list = openTab0(index).getMRefuelListFragment().getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The first row's own pay button goes straight to the payment screen. Its intent carries
        // the station's goodsId, which OilingPayActivity is then built from.
        row(list, 0).findViewById(R.id.payMoneyBtn).performClick();
        Intent toPay = shadowOf(index).getNextStartedActivity();
        assertEquals("16", toPay.getStringExtra("goodsId"));

        OilingPayActivity pay = Robolectric.buildActivity(OilingPayActivity.class, toPay).setup().get();
        // The gun list arrives asynchronously. Until it is set, any gun number would be judged
        // against nothing, so the checks below must wait for it.
        waitFor(() -> pay.getOilGunList() != null);
        EditText gun = pay.findViewById(R.id.inputOilGunNum), money = pay.findViewById(R.id.inputMoneyText);
        // Gun 9 is not in the station's list, so the error text shows at once on text change.
        gun.setText("9");
        assertEquals("油枪编号错误或不可用", text(pay, R.id.errorText));
        gun.setText("1");
        // With a valid gun but no amount, the pay button stays hidden. It only becomes visible
        // once both fields are filled.
        assertEquals(View.GONE, pay.findViewById(R.id.oilingPay).getVisibility());
        money.setText("100");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.oilingPay).getVisibility());
        // The discounted total is fetched or computed after the amount changes, hence the wait.
        // For 100 yuan, the payable amount is 93.71, with a discount of 6.29 (100 − 6.29 = 93.71).
        waitFor(() -> text(pay, R.id.oilingPay).equals("付款 93.71 元"));
        assertEquals("优惠 -6.29  元", text(pay, R.id.preferentialAmount));
        pay.findViewById(R.id.oilingPay).performClick();

        ConfirmOilingOrderActivity confirm = Robolectric.buildActivity(ConfirmOilingOrderActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        waitFor(() -> text(confirm, R.id.amountPay).equals("93.71"));
        confirm.findViewById(R.id.toPay).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Pressing OK with an empty password only toasts a prompt and sends nothing.
        dialog.findViewById(R.id.okBtn).performClick();
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.passwordText)).setText("999999");
        dialog.findViewById(R.id.okBtn).performClick();
        // A wrong password is rejected by the server. The balance read straight from the server's
        // users record must still be the full 500.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500.0, EnergyProbe.find(server, "users", "uid", "U1").getDoubleValue("balance"), 0.001);
        // The dialog is opened again and looked up afresh, because the failed attempt leaves the
        // earlier instance unusable for the retry.
        confirm.findViewById(R.id.toPay).performClick();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.passwordText)).setText("123456");
        dialog.findViewById(R.id.okBtn).performClick();
        waitFor(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
        // A correct password debits the discounted total: 500 − 93.71 = 406.29. The confirmation
        // screen then finishes itself.
        assertEquals(406.29, EnergyProbe.find(server, "users", "uid", "U1").getDoubleValue("balance"), 0.001);
        assertTrue(confirm.isFinishing());
    }
}
