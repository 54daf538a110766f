/*
 * Checks the driver-services list, which is hosted by the generic FragmentActivity, against the
 * goods that the test server returns. A goods row opens GoodsDetailActivity and the last row opens
 * a web page. The list also rebuilds its contents when the system restores the screen from saved
 * state after its static fragment reference is gone. A second test opens an add-on's detail and
 * drives its application dialog through the name and phone checks until it is submitted. Every
 * test logs in as the first user beforehand.
 */
package com.jalmetec.pinpinhuo.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.Base.FragmentActivity;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Mall.GoodsDetailActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.DriverServiceFragment;
import com.jalmetec.pinpinhuo.entity.MallGoods;
import com.jalmetec.pinpinhuo.view.WebActivity;
import org.junit.Before;
import org.junit.Test;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driver services list, a goods detail and an add-on application. */
public class DriverServiceTest extends MallTestBase {

    @Before
    public void logIn() {
        login("13800000001", "123456");
    }

    @Test
    public void servicesListShowsTheServersGoodsAndOpensTheirScreens() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class,
                FragmentActivity.Companion.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), new DriverServiceFragment())).setup();
        FragmentActivity host = controller.get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        View first = row(list, 0);
        // The server returns six goods. The first row is a fuel-card top-up whose goods id is G1.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("加油卡充值500元", text(first, R.id.goodsName));
        tap(first);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1", ((MallGoods) next.getSerializableExtra("mallGoods")).getGoodsId());

        // Row 5, the last one, opens a web page instead of a goods detail. Its URL and title come
        // from the list entry.
        tap(row(list, 5));
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals("http://www.app-server.example/insurance.html", web.getStringExtra("url"));
        WebActivity insurance = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("保险办理", text(insurance.getWindow().getDecorView(), R.id.title));

        // After the process died, the system restores the screen without getIntent.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        // mFragment is a static field, read with a null receiver. Clearing it means the restored
        // host cannot reuse the fragment it was handed, and has to rebuild from the saved bundle.
        Field handedOn = FragmentActivity.class.getDeclaredField("mFragment");
        handedOn.setAccessible(true);
        handedOn.set(null, null);
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class, host.getIntent()).setup(saved).get();
        // The restored list fills from a new request, so the test waits until it again holds all
        // six goods.
        waitFor(() -> ((RecyclerView) restored.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 6);
    }

    @Test
    public void detailOfAnAddOnSendsTheApplicationAfterTheDialogsChecks() {
        MallGoods g = new MallGoods();
        g.setGoodsId("G2");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("mallGoods", g)).setup().get();
        // The button text depends on the goods fetched for G2. Once it reads as an add-on
        // application, the button opens the application dialog.
        waitFor(() -> "申请加装".equals(text(detail.getWindow().getDecorView(), R.id.buyBtnName)));
        detail.findViewById(R.id.buyBtnName).performClick();
        assertEquals("加装申请", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        // An empty name is rejected first. A seven-digit phone number is rejected as invalid, and
        // an eleven-digit one passes and sends the application.
        fillInputDialog("", "");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fillInputDialog("赵师傅", "1380000");
        assertEquals("电话号码有误", ShadowToast.getTextOfLatestToast());
        fillInputDialog("赵师傅", "13800000009");
        waitFor(() -> "您已提交成功！".equals(askText()));
    }
}
