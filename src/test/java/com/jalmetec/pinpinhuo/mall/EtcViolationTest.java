/*
 * Drives the ETC card application and the traffic-violation screens end to end, clicking views as
 * a user would and checking toasts, screen texts and the server state afterwards. openEtc reaches
 * HandleCardActivity the way the goods detail screen starts it. page picks one step's fragment out
 * of that activity, and lastOrder reads the newest entry of the server's order list. Each test
 * first logs in. User 13800000002 is used where submitting must stop for want of an address; user
 * 13800000001 is used where the profile, a plate and an address get filled in.
 */
package com.jalmetec.pinpinhuo.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.Base.FragmentActivity;
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.ETC.HandleCardActivity;
import com.jalmetec.pinpinhuo.activity.ETC.HandleFragment.ETCCarInfoFragment;
import com.jalmetec.pinpinhuo.activity.ETC.HandleFragment.ETCSucesssFragment;
import com.jalmetec.pinpinhuo.activity.ETC.HandleFragment.ETCUserInfoFragment;
import com.jalmetec.pinpinhuo.activity.Illegal.IllegalActivity;
import com.jalmetec.pinpinhuo.activity.Illegal.IllegalDetailActivity;
import com.jalmetec.pinpinhuo.activity.Mall.GoodsDetailActivity;
import com.jalmetec.pinpinhuo.activity.Mall.ShoppingListActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.DriverServiceFragment;
import com.jalmetec.pinpinhuo.entity.MallGoods;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The ETC application and the traffic violations with a consultation booking. */
public class EtcViolationTest extends MallTestBase {

    /** HandleCardActivity as GoodsDetailActivity starts it for the ETC goods (type 4). */
    private static ActivityController<HandleCardActivity> openEtc() {
        MallGoods g = new MallGoods();
        g.setGoodsId("G3");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("mallGoods", g)).setup().get();
        // The label only changes once the loaded goods are shown, so waiting for it makes sure the
        // click acts on the loaded goods and not on an empty screen.
        waitFor(() -> "立即申办".equals(text(detail.getWindow().getDecorView(), R.id.buyBtnName)));
        detail.findViewById(R.id.buyBtnName).performClick();
        // The click only records an intent in the detail's shadow. The flow screen is built from
        // that intent so it gets the same extras, and the controller is returned so a test can
        // destroy it later.
        return Robolectric.buildActivity(HandleCardActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
    }

    /**
     * Returns the first fragment of the given class that the fragment manager holds. Failing the
     * test here keeps a missing step from turning up later as a NullPointerException.
     */
    private static <T extends Fragment> T page(HandleCardActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls + " not shown");
    }

    /**
     * The newest order is the last element of the orders array, so this has to be read right after
     * the action that added it, before any other order is stored.
     */
    private static JSONObject lastOrder() {
        JSONArray orders = server.api.st.getJSONArray("orders");
        return orders.getJSONObject(orders.size() - 1);
    }

    @Test
    public void etcApplicationNeedsAnAddressAndIsSentFromStepThree() {
        login("13800000002", "654321");
        HandleCardActivity noAddress = openEtc().get();
        // img3 is the third step's tab; tapping it jumps there without running the checks of steps
        // one and two.
        noAddress.findViewById(R.id.img3).performClick();
        page(noAddress, ETCSucesssFragment.class).requireView().findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        login("13800000001", "123456");
        HandleCardActivity etc = openEtc().get();
        View step2 = page(etc, ETCCarInfoFragment.class).requireView();
        // Tapping the first plate box opens the in-app keyboard. Each key is then found by its
        // label inside keyboardLayout, so the seven presses build 粤B86521 one character at a time.
        step2.findViewById(R.id.inputNum1).performClick();
        for (String key : "粤 B 8 6 5 2 1".split(" ")) byText(step2.findViewById(R.id.keyboardLayout), key).performClick();
        step2.findViewById(R.id.nextStep).performClick();
        assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast()); // the typed plate passed its checks
        etc.findViewById(R.id.img3).performClick();
        View step3 = page(etc, ETCSucesssFragment.class).requireView();
        // The default address reaches step three from the server after the page is shown, so
        // submitting waits until its text has arrived.
        waitFor(() -> text(step3, R.id.selectAddress).contains("建国路88号"));
        step3.findViewById(R.id.submitBtn).performClick();
        toast("申请成功");
        // A successful submission closes the flow and stores an order. The list's first row and
        // the stored truckNo show that the keyed plate arrived joined, without the spaces used to
        // split the keys.
        assertTrue(etc.isFinishing());
        ShoppingListActivity orders = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        assertEquals("ETC申请", text(row(orders.findViewById(R.id.recyclerView), 0), R.id.title));
        assertEquals("粤B86521", lastOrder().getJSONObject("info").getString("truckNo"));
    }

    @Test
    public void etcStepsOneAndTwoCheckTheirFields() {
        login("13800000001", "123456");
        ActivityController<HandleCardActivity> flow = openEtc();
        HandleCardActivity etc = flow.get();
        assertEquals(0, ((ViewPager) etc.findViewById(R.id.viewPage)).getCurrentItem()); // the flow opens on its first step
        etc.findViewById(R.id.img1).performClick();
        View step1 = page(etc, ETCUserInfoFragment.class).requireView();
        // Step one fills its fields from the shared user info, so a reload is triggered and both
        // the name and the bank number must show before the next click.
        UserInfoObservers.getInstance().reloadUserInfo();
        waitFor(() -> text(step1, R.id.name).equals("张师傅") && text(step1, R.id.bankNum).equals("6222020200112345678"));
        // With the profile filled in, the first check step one fails is the missing photo of the
        // ID card's emblem side.
        step1.findViewById(R.id.nextStep).performClick();
        assertEquals("身份证国徽面照片未上传", ShadowToast.getTextOfLatestToast());
        etc.findViewById(R.id.img2).performClick();
        // Step two with nothing typed fails on the plate before any other field.
        page(etc, ETCCarInfoFragment.class).requireView().findViewById(R.id.nextStep).performClick();
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());

        flow.destroy(); // a closed flow's steps no longer take profile updates
        // The first user now has a different id card number on the server, while step1 still
        // refers to the view of the destroyed flow.
        server.api.st.getJSONArray("users").getJSONObject(0).put("idcard", "110101198001010022");
        UserInfoObservers.getInstance().reloadUserInfo();
        waitFor(() -> UserInfoObservers.Companion.getUserInfo() != null);
        // After the reload has set the user info, step one still shows the old number, so its
        // fragment no longer listens.
        assertEquals("110101198001010011", text(step1, R.id.idCardNum));
    }

    @Test
    public void violationsOfThePlateAndABookingFromTheirDetail() {
        login("13800000001", "123456");
        // DriverServiceFragment is hosted in the generic FragmentActivity, which receives it
        // through the intent its Companion builds.
        FragmentActivity services = Robolectric.buildActivity(FragmentActivity.class,
                FragmentActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), new DriverServiceFragment())).setup().get();
        // Row 3 of the driver services opens the violation list; tap waits out the click delay
        // first.
        tap(row(services.findViewById(R.id.recyclerView), 3));
        IllegalActivity list = Robolectric.buildActivity(IllegalActivity.class, shadowOf(services).getNextStartedActivity()).setup().get();
        // The list fills the plate from the profile and also splits it into boxes: for 京A12345,
        // box 2 holds A and box 7 holds the last digit 5.
        waitFor(() -> "京A12345".equals(text(list.getWindow().getDecorView(), R.id.carNumber)));
        assertEquals("A", text(list.getWindow().getDecorView(), R.id.inputNum2));
        assertEquals("5", text(list.getWindow().getDecorView(), R.id.inputNum7));
        // updateBtn asks for the violations of the shown plate. row(rows, 1) blocks until a second
        // row exists, after which the count must be exactly two.
        list.findViewById(R.id.updateBtn).performClick();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        row(rows, 1);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("违反禁令标志指示", text(first, R.id.title));
        tap(first);
        // The detail is built from the intent the row tap recorded, so it must show the first
        // violation's address and plate.
        IllegalDetailActivity detail = Robolectric.buildActivity(IllegalDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("北京市朝阳区东三环北路", text(detail.getWindow().getDecorView(), R.id.address));
        assertEquals("京A12345", text(detail.getWindow().getDecorView(), R.id.carNo));
        detail.findViewById(R.id.consulting).performClick();
        // fillInputDialog writes the name and then the phone into the dialog rows. A three-digit
        // phone is refused by the phone check.
        fillInputDialog("张师傅", "138");
        assertEquals("电话号码有误", ShadowToast.getTextOfLatestToast());
        fillInputDialog("张师傅", "13800000001");
        toast("咨询预约成功");
        // The booking is stored as an order for goods G4.
        assertEquals("G4", lastOrder().getString("goodsId"));
    }
}
