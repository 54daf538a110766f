/*
 * Covers the wallet, withdrawal, points history, recharge and bank card screens. Tests switch
 * accounts with login partway through, and each screen works with the account logged in when it
 * starts. Balances, history rows, cards and recharge orders are checked on screen and, where
 * needed, in the server's records through state; the SMS code comes from server.smsCode.
 */
package com.jalmetec.pinpinhuo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.AddBankCardActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.BankCardDetailActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.RechargeCenterActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.ScoreListActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.WalletListActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.WithdrawalsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Wallet, withdrawal, recharge, bank card and points. */
public class WalletTest extends MeTestBase {

    @Test
    public void walletListsHistoryAndWithdrawalChecksAmountPasswordAndBalance() {
        login("13800000001", "123456");
        WalletListActivity w = start(WalletListActivity.class);
        // The first user's balance and its two history rows.
        waitFor(() -> text(w, R.id.totalScore).equals("500.0"));
        assertEquals(2, rows(w, R.id.recyclerView));
        // The second user's wallet shows that user's own balance. The first user is logged in
        // again before the withdrawal, so it runs on the first account.
        login("13800000002", "654321");
        WalletListActivity second = start(WalletListActivity.class);
        waitFor(() -> text(second, R.id.totalScore).equals("20.0"));
        login("13800000001", "123456");

        w.findViewById(R.id.atmBtn).performClick();
        Intent i = shadowOf(w).getNextStartedActivity();
        // The wallet hands its balance to the withdrawal screen as a string extra.
        assertEquals("500.0", i.getStringExtra("totaleMoney"));
        WithdrawalsActivity a = start(WithdrawalsActivity.class, i);
        // The withdrawal screen shows the bound card's bank and its last five digits once loaded.
        waitFor(() -> text(a, R.id.bankName).equals("中国工商银行(45678)"));
        // Amount checks in order: empty, above the 500 balance (600), then below the 50 minimum
        // (30). The 100 entered next passes all three.
        clickForToast(a.findViewById(R.id.submit), "请输入提现金额");
        type(a, R.id.money, "600");
        clickForToast(a.findViewById(R.id.submit), "余额不足");
        type(a, R.id.money, "30");
        clickForToast(a.findViewById(R.id.submit), "提现金额不能小于50元");
        type(a, R.id.money, "100");
        // A valid amount opens the password dialog.
        a.findViewById(R.id.submit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        clickForToast(d.findViewById(R.id.okBtn), "请输入登录密码");
        ((android.widget.EditText) d.findViewById(R.id.passwordText)).setText("000000");
        clickForToast(d.findViewById(R.id.okBtn), "密码错误");
        // Submit is pressed again before the right password, and the dialog captured earlier is
        // used for the retry.
        a.findViewById(R.id.submit).performClick();
        ((android.widget.EditText) d.findViewById(R.id.passwordText)).setText("123456");
        clickForToast(d.findViewById(R.id.okBtn), "提现成功");
        // A successful withdrawal closes the screen.
        assertTrue(a.isFinishing());

        WalletListActivity after = start(WalletListActivity.class);
        // 500 less the 100 withdrawn gives 400, and the withdrawal adds a third history row.
        waitFor(() -> text(after, R.id.totalScore).equals("400.0"));
        assertEquals(3, rows(after, R.id.recyclerView));
    }

    @Test
    public void pointsHistoryShowsTotalAndRows() {
        login("13800000001", "123456");
        ScoreListActivity a = start(ScoreListActivity.class);
        waitFor(() -> text(a, R.id.totalScore).equals("800"));
        assertEquals(2, rows(a, R.id.recyclerView));

        int[] inserted = {0}; // a reloaded page's rows are announced as inserted rows
        ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh());
        // The refresh reloads page one, and its two rows are announced as an insertion of two.
        waitFor(() -> inserted[0] == 2);
    }

    @Test
    public void rechargeOrdersAWeChatPaymentThatStaysUnpaid() {
        login("13800000001", "123456");
        RechargeCenterActivity a = start(RechargeCenterActivity.class);
        // The Alipay choice only shows a message.
        clickForToast(a.findViewById(R.id.payZfb), "暂未支持支付宝");
        // Picking the 100 preset copies 100 into the amount field.
        byText(a.getWindow().getDecorView(), "100元").performClick();
        assertEquals("100", text(a, R.id.money));
        a.findViewById(R.id.submit).performClick();
        // state gives null until a recharge record exists, hence the null check before the
        // emptiness check.
        waitFor(() -> state("recharges") != null && !state("recharges").isEmpty());
        JSONObject order = state("recharges").getJSONObject(0);
        assertEquals(100.0, order.getDoubleValue("money"), 0);
        // The order is recorded with paid false, as nothing in the test completes the payment.
        assertEquals(false, order.getBooleanValue("paid"));
    }

    @Test
    public void bankCardIsShownAndANewOneIsBoundWithAnSmsCode() {
        login("13800000001", "123456");
        BankCardDetailActivity b = start(BankCardDetailActivity.class);
        waitFor(() -> text(b, R.id.cardCode).equals("ICBC"));
        // The card number is shown split into its first five and last five digits.
        assertEquals("62220", text(b, R.id.frontNum));
        assertEquals("45678", text(b, R.id.endNum));

        login("13800000002", "654321");
        WithdrawalsActivity w = start(WithdrawalsActivity.class);
        // The second user has no card, so the bank label shows the load-failure text and
        // submitting is refused.
        waitFor(() -> text(w, R.id.bankName).equals("加载失败点击刷新！"));
        clickForToast(w.findViewById(R.id.submit), "未加载银行卡或未绑定！");

        AddBankCardActivity a = start(AddBankCardActivity.class);
        // The bind form checks the holder's name first, then the bank name.
        clickForToast(a.findViewById(R.id.bindBtn), "请输入名称");
        type(a, R.id.nameText, "李师傅");
        clickForToast(a.findViewById(R.id.bindBtn), "请输入银行卡名称");
        a.findViewById(R.id.bankSelect).performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = banks.findViewById(R.id.recyclerView);
        // The bank picker fills with four banks; laying the list out creates the row views, so row
        // 1 can be clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        type(a, R.id.bankNameText, "中国建设银行");
        type(a, R.id.bankNoText, "6217000010012345678");
        // Sending a code needs a phone number first.
        clickForToast(a.findViewById(R.id.sendSMSBtn), "请输入手机号码");
        type(a, R.id.phoneText, "13800000002");
        a.findViewById(R.id.sendSMSBtn).performClick();
        // Once the send request reaches the server, the code it recorded for that phone is typed
        // in.
        waitFor(() -> server.smsCode("13800000002") != null);
        clickForToast(a.findViewById(R.id.bindBtn), "请输入验证码");
        type(a, R.id.smsCodeText, server.smsCode("13800000002"));
        clickForToast(a.findViewById(R.id.bindBtn), "绑定成功,审核通过后可使用！");

        BankCardDetailActivity after = start(BankCardDetailActivity.class);
        // After binding, the second user's card shows the new bank code and the last five digits
        // of the typed number.
        waitFor(() -> text(after, R.id.cardCode).equals("CCB"));
        assertEquals("45678", text(after, R.id.endNum));
    }
}
