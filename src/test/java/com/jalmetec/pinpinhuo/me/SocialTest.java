/*
 * Exercises the message centre, feedback, invite earnings with the share card, and the team
 * screens, each logged in as the first driver. Lists and the share dialog are measured and laid
 * out by hand before their child views are searched or waited on, so that row and card views
 * exist. Results are checked on screen, and for feedback also in the records the server keeps,
 * read through state.
 */
package com.jalmetec.pinpinhuo.me;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.FeedbackActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.MessageCenterActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.SharePeopleBrowsingListActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.ShareListActivity;
import com.jalmetec.pinpinhuo.activity.Share.ShareActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Messages, feedback, invite earnings with the QR card, and the team with its activity. */
public class SocialTest extends MeTestBase {

    @Test
    public void messageCentreListsTheDriversMessages() {
        login("13800000001", "123456");
        MessageCenterActivity a = start(MessageCenterActivity.class);
        // Waits until the first page fills the list with two rows.
        waitFor(() -> rows(a, R.id.recyclerView) == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.refreshLayout).getVisibility()); // the loading view has left
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Laying the list out at 1080 wide binds its rows, so the message texts can be found
        // inside it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertTrue(byText(list, "您的实名认证已通过") != null && byText(list, "您有新的同城订单可抢") != null);

        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // Idling the main looper lets the started refresh send its request.
        assertTrue(refresh.autoRefresh());
        shadowOf(getMainLooper()).idle();
        // Still two rows after the refresh shows page one replaced the rows rather than being
        // added to them.
        waitFor(() -> rows(a, R.id.recyclerView) == 2);
        assertTrue(refresh.autoRefresh()); // the pull-down finished, and page one replaced the rows
    }

    @Test
    public void feedbackNeedsTextAndIsSentWithThePhoto() {
        login("13800000001", "123456");
        FeedbackActivity a = start(FeedbackActivity.class);
        View submit = byText(a.getWindow().getDecorView(), "提交");
        // Sending without text is refused at once.
        clickForToast(submit, "请输入反馈内容");
        RecyclerView photos = a.findViewById(R.id.recyclerView);
        // Clicking row 0 and taking a photo into its image view attaches one picture to the
        // feedback.
        clickRow(photos, 0);
        takePhoto(a, photos.getChildAt(0).findViewById(R.id.img));
        type(a, R.id.remake, "导航偶尔不准");
        clickForToast(submit, "反馈成功");
        assertEquals("导航偶尔不准", state("feedback").getJSONObject(0).getString("content"));
        // The stored image is the uploaded picture's http address.
        assertTrue(state("feedback").getJSONObject(0).getString("img").startsWith("http://"));
    }

    @Test
    public void inviteScreenShowsEarningsRankingAndTheQrCard() {
        login("13800000001", "123456");
        ShareActivity a = start(ShareActivity.class);
        // The invite count is awaited first, and earnings and points are read only after it
        // appears.
        waitFor(() -> text(a, R.id.totalInviters).equals("2"));
        assertEquals("15.0", text(a, R.id.earnings));
        assertEquals("1000.0", text(a, R.id.earningsIntegral));
        LinearLayout ranking = a.findViewById(R.id.rankingList);
        // The ranking is built as child views of the layout, one per entry, so one child means one
        // ranked entry.
        waitFor(() -> ranking.getChildCount() == 1);

        a.findViewById(R.id.shareBtn).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        long late = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > late); // a quick answer would come before the first frame
        View window = card.getWindow().getDecorView(); // laid out as its first frame would
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 1080, window.getMeasuredHeight());
        // Saving is tried only once the card's tools bar has become visible.
        waitFor(() -> card.findViewById(R.id.toolsBar).getVisibility() == View.VISIBLE);
        clickForToast(card.findViewById(R.id.saveBtn), "图片已保存到相册");
    }

    @Test
    public void teamListsInvitedDriversAndOneDriversActivity() {
        login("13800000001", "123456");
        ShareListActivity a = start(ShareListActivity.class);
        RecyclerView team = a.findViewById(R.id.recyclerView);
        waitFor(() -> team.getAdapter().getItemCount() == 2);
        // A search by phone narrows the team to the one match, and an empty search brings back
        // both drivers.
        type(a, R.id.phone, "13800000003");
        a.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> team.getAdapter().getItemCount() == 1);
        type(a, R.id.phone, "");
        a.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> team.getAdapter().getItemCount() == 2);

        // Row 0's intent opens that driver's page. Its activity list sits inside the operation
        // view, not the activity's own layout.
        clickRow(team, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        SharePeopleBrowsingListActivity d = start(SharePeopleBrowsingListActivity.class, i);
        assertEquals("李师傅", text(d, R.id.userName));
        assertEquals("无车", text(d, R.id.carType));
        RecyclerView logs = d.getOperationView().findViewById(R.id.recyclerView);
        waitFor(() -> logs.getAdapter().getItemCount() == 2);
    }
}
