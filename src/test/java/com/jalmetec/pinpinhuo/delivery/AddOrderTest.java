/*
 * Robolectric tests of node editing in AddOrderActivity. The first test edits a task's delivery
 * nodes: it checks end-point relabelling after a delete, sorts and submits, reads back the saved
 * cargo, and hits the minimum-node rule. The second builds an own order from two nodes, one picked
 * from the saved shops and one entered by hand with a map search address, checking each validation
 * toast on the way, then finds the order in MyTaskActivity. Screens started for a result are
 * created directly from the captured intent, and answer() hands their result back to the screen
 * that started them.
 */
package com.jalmetec.pinpinhuo.delivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.MyTaskActivity;
import com.jalmetec.pinpinhuo.activity.Task.AddOrderActivity;
import com.jalmetec.pinpinhuo.activity.Task.SelectContactActivity;
import com.jalmetec.pinpinhuo.activity.mapNavigation.AddContackActivity;
import com.jalmetec.pinpinhuo.activity.mapNavigation.FindMapAddressInfoActivity;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Confirming a task's delivery nodes, and creating my own multi-node order. */
public class AddOrderTest extends DeliveryTestBase {

    /** Runs the screen that `from` started for a result and hands the result back. */
    private static <T extends Activity> T answer(Activity from, Intent started, T screen) {
        // Delivers the code and intent the screen set to `from` as the result of `started`, so
        // `from` reacts as if the screen had finished; returns the screen for chaining.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /**
     * Clicks the button and returns the latest toast text, used to read validation messages.
     */
    private static String toast(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicking a row opens a dialog; the child at index 1 of its select_layout is clicked to
     * delete the row.
     */
    private static void deleteRow(RecyclerView list, int i) {
        clickRow(list, i);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.select_layout)).getChildAt(1).performClick();
    }

    @Test
    public void confirmingNodesSavesTheEditedListAndReturnsTheReloadedTask() {
        // Reused below; the screen at 798 also changes this intent's cargo extra.
        Intent edit = new Intent(app, AddOrderActivity.class).putExtra("cargo", cargo("C103")).putExtra("type", "updateCargo");
        // A copy with its own fresh cargo, so the deletions on this screen do not touch the screen
        // started at 784.
        RecyclerView last = start(AddOrderActivity.class, new Intent(edit).putExtra("cargo", cargo("C103"))).findViewById(R.id.recyclerView);
        deleteRow(last, 2); // the unloading point before a deleted end point becomes the end point
        clickRow(last, 1, 0);
        assertEquals("终点", ((TextView) last.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contact_state)).getText().toString());

        AddOrderActivity a = start(AddOrderActivity.class, edit);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The task starts with three nodes.
        assertEquals(3, list.getAdapter().getItemCount());
        deleteRow(list, 1);
        assertEquals(2, list.getAdapter().getItemCount());
        // Waits for the sort to succeed before submitting.
        a.findViewById(R.id.sorting).performClick();
        waitFor(() -> "排序成功".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.submit).performClick();
        // isFinishing turning true marks a completed submit.
        waitFor(a::isFinishing);
        CargoDetail saved = (CargoDetail) shadowOf(a).getResultIntent().getSerializableExtra("cargo");
        assertEquals(2, saved.getContactList().size());
        // After the deletion, N1033 is the second remaining node, and the programme is saved as
        // "1".
        assertEquals("N1033", saved.getContactList().get(1).getContractId());
        assertEquals("1", saved.getProgramme());

        // The saved two-node cargo; deleting one more leaves a single node, which submit refuses.
        AddOrderActivity b = start(AddOrderActivity.class, edit.putExtra("cargo", saved));
        deleteRow(b.findViewById(R.id.recyclerView), 1);
        assertEquals("节点数量不能少于2", toast(b, R.id.submit));
    }

    @Test
    public void ownOrderFromASavedShopAndAMapAddress() {
        standAt(39.5, 116.0);
        AddOrderActivity a = start(AddOrderActivity.class, new Intent(app, AddOrderActivity.class).putExtra("type", "add"));
        // Submitting with no nodes is refused before anything else happens.
        assertEquals("节点数量不能小于两个", toast(a, R.id.submit));

        a.findViewById(R.id.add).performClick();
        Intent add = nextStarted(a);
        AddContackActivity node = start(AddContackActivity.class, add);
        node.findViewById(R.id.btnContact).performClick();
        Intent pick = nextStarted(node);
        SelectContactActivity shops = start(SelectContactActivity.class, pick);
        RecyclerView found = shops.findViewById(R.id.recyclerView);
        // All three saved shops load first; the keyword then narrows the list to two.
        waitFor(() -> found.getAdapter().getItemCount() == 3);
        ((EditText) shops.findViewById(R.id.keyword)).setText("超市");
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        clickRow(found, 1);
        // The picked shop goes back to the node screen, which fills in its name.
        answer(node, pick, shops);
        assertEquals("海淀超市", ((TextView) node.findViewById(R.id.name)).getText().toString());
        node.findViewById(R.id.btnOk).performClick();
        answer(a, add, node);

        a.findViewById(R.id.add).performClick();
        add = nextStarted(a);
        node = start(AddContackActivity.class, add);
        // For a node typed by hand, the checks come in order: name, then address, then phone.
        assertEquals("请输入节点名称或联系人名称", toast(node, R.id.btnOk));
        ((EditText) node.findViewById(R.id.contactName)).setText("钱先生");
        assertEquals("请设置地址", toast(node, R.id.btnOk));
        node.findViewById(R.id.setAddressBtn).performClick();
        Intent where = nextStarted(node);
        FindMapAddressInfoActivity map = start(FindMapAddressInfoActivity.class, where);
        ((EditText) map.findViewById(R.id.addressEditView)).setText("中关村");
        map.findViewById(R.id.btnSearch).performClick();
        RecyclerView pois = map.findViewById(R.id.recyclerView);
        waitFor(() -> pois.getAdapter().getItemCount() == 1);
        clickRow(pois, 0);
        map.findViewById(R.id.btnOk).performClick();
        answer(node, where, map);
        assertEquals("北京市海淀区中关村广场", ((TextView) node.findViewById(R.id.address)).getText().toString());
        ((EditText) node.findViewById(R.id.contactPhone)).setText("138000000111");
        // Twelve digits are refused; the eleven-digit number below passes.
        assertEquals("请输入正确的电话号码！", toast(node, R.id.btnOk));
        ((EditText) node.findViewById(R.id.contactPhone)).setText("13800000011");
        node.findViewById(R.id.btnOk).performClick();
        answer(a, add, node);

        RecyclerView nodes = a.findViewById(R.id.recyclerView);
        // Both answered node screens have added a row.
        assertEquals(2, nodes.getAdapter().getItemCount());
        a.findViewById(R.id.submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("添加订单成功", ShadowToast.getTextOfLatestToast());
        RecyclerView mine = start(MyTaskActivity.class, new Intent(app, MyTaskActivity.class)).findViewById(R.id.recyclerView);
        // Two entries: the seeded task and the order just created.
        waitFor(() -> mine.getAdapter().getItemCount() == 2);
        clickRow(mine, 1, 0);
        for (int i = 0; i < 2; i++) // neither the seed's task nor the own order needs a tail plate
            assertEquals(View.GONE, mine.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tailPlate).getVisibility());
    }
}
