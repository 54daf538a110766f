/*
 * Covers the shipping-address screens as one scenario, with the list opened in select mode and the
 * first user logged in. Adding goes through the edit screen's checks in a fixed order: region,
 * name, phone, then detail. The region comes from a three-level popup. The save helper relays each
 * edit screen's result back to the list, as the system would, so the list reloads from the server.
 * The test then edits the new default, checks that it keeps its default mark, and deletes it.
 */
package com.jalmetec.pinpinhuo.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.ConsigneeAddressListActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.EditConsigneeAddressActivity;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Shipping addresses added with the region picker, edited, made default and deleted. */
public class AddressTest extends MallTestBase {

    /**
     * This submits the edit screen and waits for the save toast. It then lets 500 ms of
     * main-looper time pass so the screen's delayed finish runs, and passes its result code and
     * intent to the list as the result for the original request.
     */
    private static void save(ConsigneeAddressListActivity list, EditConsigneeAddressActivity edit, Intent started) {
        ShadowToast.reset(); // the first save's toast would otherwise end the wait for the second
        edit.findViewById(R.id.submitBtn).performClick();
        toast("保存成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(edit.isFinishing());
        shadowOf(list).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        login("13800000001", "123456");
        ConsigneeAddressListActivity list = Robolectric.buildActivity(ConsigneeAddressListActivity.class,
                new Intent().putExtra("operation", "select")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Before anything is added, the one existing address is the default.
        assertTrue(((CheckBox) row(rows, 0).findViewById(R.id.isDefaultCheck)).isChecked());

        list.findViewById(R.id.addAddress).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        EditConsigneeAddressActivity add = Robolectric.buildActivity(EditConsigneeAddressActivity.class, started).setup().get();
        add.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择完整的地区地址！", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.regionTV).performClick();
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The picker needs three taps: menuList row 0 picks the province, childList row 0 the
        // city, and childList row 2 the district. After each tap the child list is refilled, so it
        // is looked up again every time.
        row(popup.findViewById(R.id.menuList), 0).performClick();
        row(popup.findViewById(R.id.childList), 0).performClick();
        row(popup.findViewById(R.id.childList), 2).performClick();
        popup.findViewById(R.id.okBtn).performClick();
        assertEquals("北京市\n北京市\n朝阳区", text(add.getWindow().getDecorView(), R.id.regionTV));
        // Each submit below shows the prompt for the next empty field, which proves the order of
        // the checks.
        add.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入联系人名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.consigneeName)).setText("王女士");
        add.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.consigneePhone)).setText("13900000099");
        add.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.addressDetail)).setText("光华路1号");
        ((Switch) add.findViewById(R.id.isDefaultCheck)).setChecked(true);
        save(list, add, started);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Because the new address was saved as default, exactly one row is checked afterwards: the
        // row named 王女士. The other row has lost its mark.
        for (int i = 0; i < 2; i++) {
            View r = row(rows, i);
            assertEquals(text(r, R.id.name).equals("王女士"), ((CheckBox) r.findViewById(R.id.isDefaultCheck)).isChecked());
        }

        row(rows, 1).findViewById(R.id.editBtn).performClick(); // the new default address
        started = shadowOf(list).getNextStartedActivityForResult().intent;
        EditConsigneeAddressActivity edit = Robolectric.buildActivity(EditConsigneeAddressActivity.class, started).setup().get();
        ((EditText) edit.findViewById(R.id.addressDetail)).setText("建国路99号");
        save(list, edit, started);
        // The list reloads after the save, so the test polls until row 1 shows the new detail at
        // the end of its address line.
        waitFor(() -> text(row(rows, 1), R.id.address).endsWith("建国路99号"));
        assertTrue(((CheckBox) row(rows, 1).findViewById(R.id.isDefaultCheck)).isChecked()); // still the default

        row(rows, 1).findViewById(R.id.deleteBtn).performClick();
        // Deleting shows a toast first, then the list reloads down to the original single address.
        toast("删除成功");
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertFalse(text(row(rows, 0), R.id.address).endsWith("建国路99号"));
    }
}
