package com.jalmetec.pinpinhuo.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.Base.FragmentActivity;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Mall.GoodsDetailActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.DriverServiceFragment;
import com.jalmetec.pinpinhuo.entity.MallGoods;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 34, 35 and 37: the driver services list, a goods detail and an add-on application. */
public class DriverServiceTest extends MallTestBase {

    @Before
    public void logIn() {
        login("13800000001", "123456");
    }

    @Test
    public void servicesListShowsTheServersGoodsAndOpensTheDetail() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                FragmentActivity.Companion.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), new DriverServiceFragment())).setup().get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("加油卡充值500元", text(first, R.id.goodsName));
        tap(first);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1", ((MallGoods) next.getSerializableExtra("mallGoods")).getGoodsId());
    }

    @Test
    public void detailOfAnAddOnSendsTheApplicationAfterTheDialogsChecks() {
        MallGoods g = new MallGoods();
        g.setGoodsId("G2");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("mallGoods", g)).setup().get();
        waitFor(() -> "申请加装".equals(text(detail.getWindow().getDecorView(), R.id.buyBtnName)));
        detail.findViewById(R.id.buyBtnName).performClick();
        assertEquals("加装申请", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        fillInputDialog("", "");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fillInputDialog("赵师傅", "1380000");
        assertEquals("电话号码有误", ShadowToast.getTextOfLatestToast());
        fillInputDialog("赵师傅", "13800000009");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null
                && "您已提交成功！".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text)));
    }
}
