/*
 * Drives IndexActivity's cargo and order pages and the order preview. Tests edit the server's
 * users and cargos records directly to steer how each sign-up or grab request is answered, and run
 * in name order. The helpers find a page's list inside IndexFragment, lay a list out to reach a
 * row's views, and capture the latest dialog or toast. TaskTest imports these helpers as well.
 */
package com.jalmetec.pinpinhuo.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.EditPersonalDataActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.RechargeCenterActivity;
import com.jalmetec.pinpinhuo.activity.Task.OrderPreviewActivity;
import com.jalmetec.pinpinhuo.activity.index.CargoSource.CargoSourceFragment;
import com.jalmetec.pinpinhuo.activity.index.IndexActivity;
import com.jalmetec.pinpinhuo.activity.index.index.IndexFragment;
import com.jalmetec.pinpinhuo.activity.index.index.fragment.GetOrderFragment;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cargo/order tab of IndexActivity and the order preview, against the stand-in server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CargoGrabTest extends AppTestBase {

    /** Index screens stay registered with the app's observers; their prompts are closed so later tests can show them again. */
    @After
    public void closeDialogs() {
        // Only dialogs that are still showing are dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
    }

    /**
     * Looks up the server's user record by uid; get fails the test when no record matches.
     */
    static JSONObject user(String uid) {
        return server.api.st.getJSONArray("users").stream().map(o -> (JSONObject) o)
                .filter(u -> uid.equals(u.getString("uid"))).findFirst().get();
    }

    /**
     * Looks up the server's cargo record by cargoId; get fails the test when no record matches.
     */
    static JSONObject cargo(String id) {
        return server.api.st.getJSONArray("cargos").stream().map(o -> (JSONObject) o)
                .filter(c -> id.equals(c.getString("cargoId"))).findFirst().get();
    }

    /** The list of the IndexFragment page of the given class, after tapping the page's header button as a user does. */
    static RecyclerView list(Activity a, int button, Class<?> page) {
        // The click switches IndexFragment to that page. Idling the main looper lets the fragment
        // change finish before the child fragments are searched.
        a.findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (f instanceof IndexFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (page.isInstance(c)) return c.getView().findViewById(R.id.recyclerView);
        // No matching page fails the test, naming the page class.
        throw new AssertionError(page);
    }

    static View row(RecyclerView rv, int pos, int id) {
        // The list is laid out in a fixed 1080 by 4000 area so rows exist before the holder at pos
        // is looked up. A position with no laid-out row gives a null holder and the test fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void clickDialog(int id) {
        dialog().findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread before the caller checks the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String toastAfter(Runnable click) {
        // Resetting first makes sure the returned text comes from this click and not an earlier
        // toast.
        ShadowToast.reset();
        click.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static Activity index() {
        // Each call builds a new IndexActivity, taken through setup to a resumed, visible state.
        return Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    @Test
    public void t1_cargoSourcesListAndSignUpWithChecks() {
        login("13800000001", "123456");
        Activity a = index();
        RecyclerView rv = list(a, R.id.btn_task, CargoSourceFragment.class);
        // Three cargo sources: row 0 is open for sign-up, row 2 cancelled.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertEquals("可报名", ((TextView) row(rv, 0, R.id.status)).getText().toString());
        assertEquals("已取消", ((TextView) row(rv, 2, R.id.status)).getText().toString());
        assertEquals("北京市", ((TextView) row(rv, 0, R.id.startName)).getText().toString());

        row(rv, 0, R.id.signUp).performClick();
        Dialog d = dialog();
        ViewGroup items = d.findViewById(R.id.itemListView);
        // The sign-up form's first two rows hold the name and phone fields.
        EditText name = items.getChildAt(0).findViewById(R.id.editText), phone = items.getChildAt(1).findViewById(R.id.editText);
        // The form checks name, then phone present, then phone format; each field is filled only
        // after its message has been seen.
        assertEquals("请输入姓名", toastAfter(() -> clickDialog(R.id.confirm)));
        name.setText("张师傅");
        assertEquals("请输入电话", toastAfter(() -> clickDialog(R.id.confirm)));
        phone.setText("12345");
        assertEquals("电话号码有误", toastAfter(() -> clickDialog(R.id.confirm)));
        phone.setText("13800000001");
        assertEquals("报名成功", toastAfter(() -> clickDialog(R.id.confirm)));
        // The stored application links to source S201 with the name typed.
        JSONObject app = server.api.st.getJSONArray("applications").getJSONObject(0);
        assertEquals("S201", app.getString("rid"));
        assertEquals("张师傅", app.getString("userName"));
    }

    @Test
    public void t2_grabWithDepositAndTailPlatePrompts() {
        login("13800000001", "123456");
        JSONArray stops = cargo("C101").getJSONArray("contactList");
        // A copy of stop 1 is inserted at index 1 of C101's stops before the list loads, giving
        // that cargo one more stop for the row's stop label checked below.
        stops.add(1, stops.get(1));
        Activity a = index();
        RecyclerView rv = list(a, R.id.btn_get_order, GetOrderFragment.class);
        // The header button's label carries the count of the same two orders.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && "同城订单(2)".equals(((TextView) a.findViewById(R.id.btn_get_order)).getText().toString()));
        assertEquals("途经1个配送点", ((TextView) row(rv, 0, R.id.after)).getText().toString());

        row(rv, 0, R.id.obtain).performClick();
        assertEquals("需要保证金", ((TextView) dialog().findViewById(R.id.alert_text)).getText().toString());
        // Confirming the deposit prompt grabs C101: it leaves the list, the cargo gets U1's uid,
        // and U1's balance reads 400.
        assertEquals("抢单成功", toastAfter(() -> clickDialog(R.id.determine)));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("U1", cargo("C101").getString("uid"));
        assertEquals(400.0, user("U1").getDoubleValue("balance"), 0.001);

        // The remaining row first asks whether to accept an order that needs a tail-plate truck.
        row(rv, 0, R.id.obtain).performClick();
        assertEquals("该用户需要带尾板货车，您定要接单吗？", ((TextView) dialog().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void t3_grabRefusals1019_1020_2008() {
        login("13800000002", "654321");
        Activity a = index();
        RecyclerView rv = list(a, R.id.btn_get_order, GetOrderFragment.class);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0, R.id.obtain).performClick();
        clickDialog(R.id.determine);
        // The refusal dialog appears only after the request answers, so the wait checks both the
        // content view's type and its text.
        waitFor(() -> dialog().findViewById(R.id.content) instanceof TextView
                && "个人信息未认证无法抢单！\n马上去认证".equals(((TextView) dialog().findViewById(R.id.content)).getText().toString()));
        clickDialog(R.id.ok);
        // Accepting the unverified-profile prompt opens the profile edit screen.
        assertEquals(EditPersonalDataActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // U2 is now verified but not allowed to grab, so the answer is the no-permission prompt.
        // Its confirm dials a number, and CALL_PHONE is granted so the dial intent is started.
        user("U2").put("flag", "1");
        user("U2").put("allowPreempt", "0");
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        row(rv, 0, R.id.obtain).performClick();
        clickDialog(R.id.determine);
        waitFor(() -> dialog().findViewById(R.id.alert_text) != null
                && "无权限".equals(((TextView) dialog().findViewById(R.id.alert_text)).getText().toString()));
        clickDialog(R.id.determine);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals("tel:4000000000", dial.getDataString());

        user("U2").put("allowPreempt", "1");
        // With grabbing allowed but a deposit set on C102, the grab fails and its confirm opens
        // recharge. C102's status reads 1 afterwards.
        cargo("C102").put("typeDeposit", "100");
        row(rv, 0, R.id.obtain).performClick();
        clickDialog(R.id.determine);
        waitFor(() -> dialog().findViewById(R.id.alert_text) != null
                && "抢单失败".equals(((TextView) dialog().findViewById(R.id.alert_text)).getText().toString()));
        clickDialog(R.id.determine);
        assertEquals(RechargeCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", cargo("C102").getString("statusNum"));
    }

    @Test
    public void t4_previewOnMapAndGrab() {
        login("13800000001", "123456");
        Activity a = index();
        RecyclerView rv = list(a, R.id.btn_get_order, GetOrderFragment.class);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // Called only so the list is laid out and row 0's holder exists.
        row(rv, 0, R.id.obtain);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPreviewActivity.class.getName(), open.getComponent().getClassName());

        OrderPreviewActivity p = Robolectric.buildActivity(OrderPreviewActivity.class, open).setup().get();
        // The preview shows the route length and the counts of stops, loading points and unloading
        // points for the opened order.
        assertEquals("全程25.0公里", ((TextView) p.findViewById(R.id.distance)).getText().toString());
        assertEquals("共2个途经点 | 装货点1 | 卸货点1个", ((TextView) p.findViewById(R.id.nodeInfo)).getText().toString());
        // Grabbing from the preview closes it and assigns C102 to U1.
        assertEquals("获取订单成功", toastAfter(() -> p.findViewById(R.id.grabOrder).performClick()));
        assertTrue(p.isFinishing());
        assertEquals("U1", cargo("C102").getString("uid"));
    }
}
