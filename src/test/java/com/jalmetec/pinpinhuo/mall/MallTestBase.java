package com.jalmetec.pinpinhuo.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.R;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the mall tests: list rows, dialogs and toasts as a user meets them. */
abstract class MallTestBase extends AppTestBase {

    /** The laid-out row at position of a list once the server's answer has filled it. */
    static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a list row: the lists take a click only 500 ms after the last one (ButtonDelayUtil). */
    static void tap(View rowView) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        rowView.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the values into the rows of the open InputInfoDialog and presses its confirm button. */
    static void fillInputDialog(String... values) {
        Dialog d = ShadowDialog.getLatestDialog();
        LinearLayout items = d.findViewById(R.id.itemListView);
        for (int i = 0; i < values.length; i++) ((EditText) items.getChildAt(i).findViewById(R.id.editText)).setText(values[i]);
        d.findViewById(R.id.confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The message of the latest dialog if it is an AskDialog, else "". */
    static String askText() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
        return t == null ? "" : t.getText().toString();
    }

    /** Presses OK on the open AskDialog. */
    static void confirmAsk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.determine).performClick();
    }
}
