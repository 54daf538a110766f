/*
 * Covers buying goods G1 and handling existing orders from the order list, driving the app's
 * screens and checking the texts they show. Every test runs as user 13800000001, logged in by the
 * @Before method. confirmWithAddress carries an order from the goods detail to the confirmation
 * screen and picks an address on the way. result opens the payment result page a screen has just
 * started and waits until its status is fetched. rowOf finds an order's row by its id, so the
 * tests don't rely on row positions.
 */
package com.jalmetec.pinpinhuo.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Mall.ConfirmShoppingOrderActivity;
import com.jalmetec.pinpinhuo.activity.Mall.GoodsDetailActivity;
import com.jalmetec.pinpinhuo.activity.Mall.MallOrderDetailActivity;
import com.jalmetec.pinpinhuo.activity.Mall.PaymentResultActivity;
import com.jalmetec.pinpinhuo.activity.Mall.ShoppingListActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.ConsigneeAddressListActivity;
import com.jalmetec.pinpinhuo.entity.MallGoods;
import com.jalmetec.pinpinhuo.entity.MallOrder;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying goods, the service orders and an order's detail. */
public class MallOrderTest extends MallTestBase {

    @Before
    public void logIn() {
        login("13800000001", "123456");
    }

    /** The order screen for goods G1 as its detail opens it, with the default address picked from the list. */
    private static ActivityController<ConfirmShoppingOrderActivity> confirmWithAddress() {
        MallGoods g = new MallGoods();
        g.setGoodsId("G1");
        // Only the goods id is set, so the detail screen loads the goods itself; the wait for the
        // buy label makes sure the click acts on the loaded goods.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("mallGoods", g)).setup().get();
        waitFor(() -> "立即购买".equals(text(detail.getWindow().getDecorView(), R.id.buyBtnName)));
        detail.findViewById(R.id.buyBtnName).performClick();
        ActivityController<ConfirmShoppingOrderActivity> c = Robolectric.buildActivity(ConfirmShoppingOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ConfirmShoppingOrderActivity confirm = c.get();
        // The balance prompt comes from the user's state info, so it is reloaded and the screen
        // must show the prompt before the order is touched.
        UserInfoObservers.getInstance().reloadStateInfo();
        waitFor(() -> text(confirm.getWindow().getDecorView(), R.id.amountPrompt).startsWith("我的余额"));
        // Submitting before an address is chosen must stop at the recipient check.
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入收件人名称", ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.selectAddress).performClick();
        // The address list is started for a result with operation select, so tapping a row sets a
        // result on that list screen.
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals("select", pick.getStringExtra("operation"));
        ConsigneeAddressListActivity addresses = Robolectric.buildActivity(ConsigneeAddressListActivity.class, pick).setup().get();
        tap(row(addresses.findViewById(R.id.recyclerView), 0));
        // Robolectric does not deliver the result by itself. Passing the list screen's result code
        // and intent into the confirm screen completes the pick.
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // The controller is returned rather than the activity, so a caller can pause and resume
        // the screen.
        return c;
    }

    private static PaymentResultActivity result(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), next.getComponent().getClassName());
        PaymentResultActivity r = Robolectric.buildActivity(PaymentResultActivity.class, next).setup().get();
        // Idling the main looper for a second runs tasks the result page posted with a delay up to
        // that time. The wait below then lets its status query answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The status first shows the loading text and is replaced once the payment state has
        // arrived.
        waitFor(() -> !text(r.getWindow().getDecorView(), R.id.payType).equals("正在获取付款状态"));
        return r;
    }

    @Test
    public void buyingWithCouponAndBalanceIsPaidAndByWeChatStaysUnpaid() {
        ConfirmShoppingOrderActivity confirm = confirmWithAddress().get();
        confirm.findViewById(R.id.selectCoupons).performClick();
        // The first coupon in the dialog's list is selected and then confirmed with okBtn.
        tap(row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        ((Switch) confirm.findViewById(R.id.preferentialAmount)).setChecked(true);
        // With the coupon and the balance switch on, nothing is left to pay. Without them 480.0 is
        // due, and the balance later pays 470.0, so the coupon covered 10.
        assertEquals("应付￥0.0", text(confirm.getWindow().getDecorView(), R.id.payMoney));
        confirm.findViewById(R.id.submitBtn).performClick();
        toast("下单成功");
        PaymentResultActivity paid = result(confirm);
        assertEquals("账户余额支付成功", text(paid.getWindow().getDecorView(), R.id.payType));
        assertEquals("470.0元", text(paid.getWindow().getDecorView(), R.id.payMoney));

        // A second confirmation screen, with no coupon or balance, leaves the full 480.0 to pay by
        // the other payment route.
        ActivityController<ConfirmShoppingOrderActivity> wx = confirmWithAddress();
        assertEquals("应付￥480.0", text(wx.get().getWindow().getDecorView(), R.id.payMoney));
        wx.get().findViewById(R.id.submitBtn).performClick();
        toast("下单成功请尽快支付费用");
        // Pausing and resuming stands for leaving the screen and coming back. The resumed screen
        // then starts the result page, which reports failure because nothing was paid.
        wx.pause().resume();
        assertEquals("支付失败", text(result(wx.get()).getWindow().getDecorView(), R.id.payType));
    }

    @Test
    public void serviceOrdersArePaidAgainCancelledAndReceivedAndAShortBalanceOffersARecharge() {
        ActivityController<ShoppingListActivity> c = Robolectric.buildActivity(ShoppingListActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.recyclerView);
        // M2 is unpaid. Its okBtn starts paying again and leads to the same pay-soon toast and
        // failed result as a new order.
        View unpaid = rowOf(c.get(), "M2");
        assertEquals("待付款", text(unpaid, R.id.status));
        unpaid.findViewById(R.id.okBtn).performClick();
        toast("下单成功请尽快支付费用");
        c.pause().resume();
        assertEquals("支付失败", text(result(c.get()).getWindow().getDecorView(), R.id.payType));

        // A new list screen loads the orders again, so the statuses below come from the server
        // after each action.
        ShoppingListActivity again = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        // Cancelling asks for confirmation first. The row's status only changes once the list has
        // reloaded, hence the wait.
        rowOf(again, "M2").findViewById(R.id.clearBtn).performClick();
        confirmAsk();
        toast("已取消");
        waitFor(() -> "已取消".equals(text(rowOf(again, "M2"), R.id.status)));
        // For M1, okBtn confirms receipt, and after confirmation the status turns to completed.
        rowOf(again, "M1").findViewById(R.id.okBtn).performClick();
        confirmAsk();
        toast("已签收");
        waitFor(() -> "已完成".equals(text(rowOf(again, "M1"), R.id.status)));

        // TY2 is paid from the balance after the payment password is entered. The balance is too
        // small, so an AskDialog offers a recharge, read through askText.
        rowOf(again, "TY2").findViewById(R.id.okBtn).performClick();
        View password = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) password.findViewById(R.id.passwordText)).setText("123456");
        password.findViewById(R.id.okBtn).performClick();
        waitFor(() -> "余额不足以抵扣,是否现在充值？".equals(askText()));
    }

    /**
     * Returns the laid-out row of the order with the given id and fails the test if it is not
     * listed. row(list, 0) first waits until the list has data; the index found in the paging
     * controller's data is then used as the adapter position.
     */
    private static View rowOf(ShoppingListActivity a, String id) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        row(list, 0);
        List<MallOrder> orders = a.getMPagingListController().getData();
        for (int i = 0; i < orders.size(); i++) if (id.equals(orders.get(i).getId())) return row(list, i);
        throw new AssertionError(id + " not listed");
    }

    @Test
    public void orderDetailShowsAGoodsOrderAndRefundsAPaidOilOrder() {
        ShoppingListActivity orders = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        tap(rowOf(orders, "M1"));
        // Rows open their detail for a result, so the intent comes from the started-for-result
        // queue.
        MallOrderDetailActivity goods = Robolectric.buildActivity(MallOrderDetailActivity.class, shadowOf(orders).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> "NOM1".equals(text(goods.getWindow().getDecorView(), R.id.orderNumber)));
        // Name and phone are joined by an ideographic space, U+3000.
        assertEquals("张师傅\u300013800000001", text(goods.getWindow().getDecorView(), R.id.userName));
        assertEquals("￥480.0", text(goods.getWindow().getDecorView(), R.id.totalMoney));

        // The oil order TY1 shows its paid amount in realPay1 as 187. with the point.
        assertEquals("187.", text(rowOf(orders, "TY1"), R.id.realPay1));
        tap(rowOf(orders, "TY1"));
        MallOrderDetailActivity oil = Robolectric.buildActivity(MallOrderDetailActivity.class, shadowOf(orders).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> "已支付".equals(text(oil.getWindow().getDecorView(), R.id.status)));
        // A paid oil order offers a refund on its cancel button. After confirming, the status
        // switches to refund and the latest AskDialog reports that the refund succeeded.
        assertEquals("申请退款", text(oil.getWindow().getDecorView(), R.id.cancleBtn));
        oil.findViewById(R.id.cancleBtn).performClick();
        confirmAsk();
        waitFor(() -> "退款".equals(text(oil.getWindow().getDecorView(), R.id.status)));
        assertEquals("退款成功", askText());
    }
}
