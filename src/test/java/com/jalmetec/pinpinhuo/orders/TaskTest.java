/*
 * Covers the driver's task list, order records by status, task detail, deposit payment, rejection
 * with a reason and the abnormality report. It reuses CargoGrabTest's helpers for rows, dialogs,
 * toasts and server records. Before each test the first driver logs in and CALL_PHONE is granted;
 * tests run in name order. Server records are edited before or while a screen loads to choose what
 * it shows.
 */
package com.jalmetec.pinpinhuo.orders;

import static com.jalmetec.pinpinhuo.orders.CargoGrabTest.cargo;
import static com.jalmetec.pinpinhuo.orders.CargoGrabTest.clickDialog;
import static com.jalmetec.pinpinhuo.orders.CargoGrabTest.dialog;
import static com.jalmetec.pinpinhuo.orders.CargoGrabTest.row;
import static com.jalmetec.pinpinhuo.orders.CargoGrabTest.toastAfter;
import static com.jalmetec.pinpinhuo.orders.CargoGrabTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.view.dialog.ZLoading;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.MyTaskActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.OrderRecordActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.RechargeCenterActivity;
import com.jalmetec.pinpinhuo.activity.Task.ReportedAbnormalActivity;
import com.jalmetec.pinpinhuo.activity.Task.TaskDetailActivity;
import com.jalmetec.pinpinhuo.activity.mapNavigation.DrivingRouteActivity;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My tasks, order records, task detail, reject, abnormality report and deposit, against the stand-in server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TaskTest extends AppTestBase {

    @Before
    public void logIn() {
        login("13800000001", "123456");
        // Granting the permission lets the shipper call start a dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    /**
     * Waits until the list's adapter exists and holds exactly rows items; any other count makes
     * the wait fail.
     */
    static RecyclerView loaded(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    static String text(RecyclerView rv, int pos, int id) {
        // Goes through row, so the list is laid out before the text is read.
        return ((TextView) row(rv, pos, id)).getText().toString();
    }

    static Intent next(Activity a, Class<?> expected) {
        // Waits for an activity start, then consumes it and checks its class, so the next call
        // sees only a later start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static TaskDetailActivity detailOfFirstTask() {
        // Opens the first task's detail the way a user does. The list must hold exactly one task,
        // and row is called only to lay it out so the holder exists.
        Activity list = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        RecyclerView rv = loaded(list, R.id.recyclerView, 1);
        row(rv, 0, R.id.state);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(TaskDetailActivity.class, next(list, TaskDetailActivity.class)).setup().get();
    }

    @Test
    public void t1_myTasksShowStateDepositAndButtons() {
        // C104 is given status 3 before the list loads and status 4 once both rows are in; the
        // rows are checked after that change.
        cargo("C104").put("statusNum", "3");
        Activity a = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        RecyclerView rv = loaded(a, R.id.recyclerView, 2);
        cargo("C104").put("statusNum", "4");
        // Row 0 awaits pickup, with a reject button and a deposit prompt carrying the 50.0 amount.
        // Row 1 awaits delivery, so its cancel button reports an abnormality.
        assertEquals("待接货", text(rv, 0, R.id.state));
        assertEquals("拒绝", text(rv, 0, R.id.btn_cancel));
        assertEquals("需要保证金", text(rv, 0, R.id.marginStatus));
        assertEquals("需要缴纳保证金￥50.0", text(rv, 0, R.id.btn_ok));
        assertEquals("￥260", text(rv, 0, R.id.price));
        assertEquals("待送达", text(rv, 1, R.id.state));
        assertEquals("异常报备", text(rv, 1, R.id.btn_cancel));
    }

    @Test
    public void t2_orderRecordsByStatusTab() {
        Activity a = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
        RecyclerView rv = loaded(a, R.id.mRecyclerView, 2);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        // Tab 3 holds the one delivered order and tab 1 the one awaiting pickup. Each wait also
        // checks the state text, so a list left over from the previous tab cannot pass.
        tabs.getTabAt(3).select();
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && "已送达".equals(text(rv, 0, R.id.state)));
        tabs.getTabAt(1).select();
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && "待接货".equals(text(rv, 0, R.id.state)));
    }

    @Test
    public void t3_taskDetailAndCallShipper() {
        TaskDetailActivity d = detailOfFirstTask();
        assertEquals("待接货", ((TextView) d.findViewById(R.id.state)).getText().toString());
        assertEquals("王经理", ((TextView) d.findViewById(R.id.consignor)).getText().toString());
        assertEquals("TD00000103", ((TextView) d.findViewById(R.id.pNumber)).getText().toString());
        assertEquals("2024-03-07 18:00:00", ((TextView) d.findViewById(R.id.pTime)).getText().toString());
        assertEquals("拒绝", ((TextView) d.findViewById(R.id.btnCancel)).getText().toString());
        // The deposit section is shown for this unpaid task.
        assertEquals(View.VISIBLE, d.findViewById(R.id.marginView).getVisibility());
        d.findViewById(R.id.contact).performClick();
        // The contact button dials the shipper's number.
        assertEquals("tel:13900000001", shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test
    public void t4_payDepositFromWallet() {
        TaskDetailActivity d = detailOfFirstTask();
        // With a balance of 10 the deposit payment fails, and the failure dialog's confirm opens
        // recharge.
        user("U1").put("balance", 10.0);
        d.findViewById(R.id.btnOk).performClick();
        assertEquals("未交保证金", ((TextView) dialog().findViewById(R.id.alert_text)).getText().toString());
        clickDialog(R.id.determine);
        waitFor(() -> {
            TextView alert = dialog().findViewById(R.id.alert_text); // null while the loading dialog is the latest
            return alert != null && "交付保证金失败".equals(alert.getText().toString());
        });
        clickDialog(R.id.determine);
        next(d, RechargeCenterActivity.class);

        // With 500 the payment goes through. The main looper is idled seven seconds before the
        // read button of the following dialog is pressed, and that press opens the driving route.
        user("U1").put("balance", 500.0);
        d.findViewById(R.id.btnOk).performClick();
        clickDialog(R.id.determine);
        waitFor(() -> dialog().findViewById(R.id.isRead) != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        clickDialog(R.id.isRead);
        next(d, DrivingRouteActivity.class);
        assertEquals("1", cargo("C103").getString("isPayMargin"));
        // 500 less the 50 deposit leaves 450, and C103 is marked paid.
        assertEquals(450.0, user("U1").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void t5_rejectTaskWithReason() {
        Activity a = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        RecyclerView rv = loaded(a, R.id.recyclerView, 1);
        row(rv, 0, R.id.btn_cancel).performClick();
        clickDialog(R.id.btn_ok); // no reason picked: nothing is sent
        assertFalse(ZLoading.getZLoadingUtil(a).isShowing());
        row(rv, 0, R.id.btn_cancel).performClick();
        RecyclerView reasons = dialog().findViewById(R.id.recyclerView);
        // The reason list holds eight choices; the one at position 2 is the reason stored below.
        assertEquals(8, reasons.getAdapter().getItemCount());
        row(reasons, 2, R.id.text).performClick();
        assertEquals("拒绝成功", toastAfter(() -> clickDialog(R.id.btn_ok)));
        // The rejected task leaves the list, and C103 gets status 5 with the chosen reason.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("5", cargo("C103").getString("statusNum"));
        assertEquals("车辆故障", cargo("C103").getString("rejectReason"));
    }

    @Test
    public void t6_reportAbnormality() {
        // The screen is opened directly, with the cargo id extra naming the task to report.
        Activity a = Robolectric.buildActivity(ReportedAbnormalActivity.class, new Intent().putExtra("cargoId", "C104")).setup().get();
        // The submit view is found as the last child of the remark field's parent.
        View submit = ((ViewGroup) a.findViewById(R.id.remake).getParent()).getChildAt(((ViewGroup) a.findViewById(R.id.remake).getParent()).getChildCount() - 1);
        assertEquals("请输入报备内容", toastAfter(submit::performClick));
        ((EditText) a.findViewById(R.id.remake)).setText("货物破损");
        submit.performClick();
        // The screen closes once the report is accepted, and the report text is stored as the
        // cargo's first abnormal entry.
        waitFor(a::isFinishing);
        assertEquals("货物破损", cargo("C104").getJSONArray("abnormal").getJSONObject(0).getString("demo"));
    }
}
