/*
 * Drives the home screen after a login, with the device placed in Beijing's Chaoyang district.
 * Each of five bottom buttons must select its own page, change the shared title and, in time, show
 * one known record. The warehouse page first needs its city filter cleared. Six Me rows must then
 * each start a set activity. Setup must place the location before the activity is built, and
 * teardown ends the activity the test created.
 */
package com.jalmetec.pinpinhuo.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.Base.FragmentActivity;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.FeedbackActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.MessageCenterActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.MyTaskActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.OrderRecordActivity;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.PersonalDataActivity;
import com.jalmetec.pinpinhuo.activity.index.IndexActivity;
import com.jalmetec.pinpinhuo.adapter.ZFragmentPageAdapter;
import android.Manifest;
import android.app.Application;
import com.amap.api.location.AMapLocationClient;
import com.jalmetec.pinpinhuo.activity.index.recruit.RecruitListFagment;
import com.jalmetec.pinpinhuo.util.PositionUtil;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The home screen: each of the five tabs shows its fragment with the server's data, and each Me row opens its screen. */
public class HomeTest extends AppTestBase {

    /**
     * Set by the test and ended in close; it is a field only so that teardown can reach it.
     */
    private ActivityController<IndexActivity> shown;

    /** Near the seed's Beijing stations and jobs, with location granted, as the energy tests stand. */
    @Before
    public void inChaoyang() {
        // Read by AMapLocationClient.getLastKnownLocation as "lat,lng", here latitude 39.9087 and
        // longitude 116.46, which that client reverse-geocodes to the nearest district.
        System.setProperty("pph.location", "39.9087,116.46");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Must follow the property: the fix is computed from it at this call and pushed into
        // PositionUtil before any screen reads a position.
        PositionUtil.getInstance().onLocationChanged(new AMapLocationClient(app).getLastKnownLocation());
    }

    /** The home screen stops observing the shared user info, as when it closes. */
    @After
    public void close() {
        // Cleared so that later tests get the location client's default point again.
        System.clearProperty("pph.location");
        shown.pause().stop().destroy();
    }

    @Test
    public void tabsShowServerDataAndMeRowsOpenTheirScreens() {
        login("13800000001", "123456");
        // login runs first so the home screen starts as a signed-in user; setup drives the
        // activity through create, start and resume.
        shown = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity home = shown.get();
        ViewPager pager = home.findViewById(R.id.view_page);
        // Parallel arrays indexed by tab: clicking buttons[i] must select page i, show titles[i]
        // and, in time, data[i].
        int[] buttons = {R.id.btn_source, R.id.recruit, R.id.btn_home, R.id.btn_order, R.id.btn_me};
        String[] titles = {"加油充电", "司机服务", "货源", "仓库招聘", "我的"};
        String[] data = {"中石化朝阳加油站", "同城配送司机", "9.6米平板车", "仓库分拣员", "已认证"};
        for (int i = 0; i < 5; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], ((TextView) home.findViewById(R.id.title)).getText().toString());
            View page = ((ZFragmentPageAdapter) pager.getAdapter()).getFragmentList().get(i).getView();
            // Copied into a local because the lambda below cannot capture the loop's changing i.
            String wanted = data[i];
            if (i == 3) { // no warehouse job in Chaoyang: the driver picks all cities
                // Both texts together show that the filter has loaded with the located district
                // and found nothing. Clearing the selection in the popup and confirming then
                // widens the search to every city.
                waitFor(() -> StartAppTest.allTexts(page).containsAll(java.util.Arrays.asList("朝阳区", "没有数据")));
                page.findViewById(R.id.selectCity).performClick();
                View popup = ((RecruitListFagment) ((ZFragmentPageAdapter) pager.getAdapter()).getFragmentList().get(3)).getMCitySelectionPopup().getConentView();
                popup.findViewById(R.id.clear).performClick();
                popup.findViewById(R.id.okBtn).performClick();
            }
            waitFor(() -> StartAppTest.allTexts(page).contains(wanted));
        }

        int[] rows = {R.id.driverService, R.id.myTask, R.id.orderRecord, R.id.messageCenter, R.id.feedback, R.id.personalData};
        Class<?>[] screens = {FragmentActivity.class, MyTaskActivity.class, OrderRecordActivity.class,
                MessageCenterActivity.class, FeedbackActivity.class, PersonalDataActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
