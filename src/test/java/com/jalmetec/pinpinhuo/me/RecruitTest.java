/*
 * Drives the driver and warehouse recruitment lists, the job detail screen and its sign-up dialog,
 * with the device location fixed through the pph.location system property. tab hosts a list
 * fragment in FragmentActivity and marks it visible. allCities then waits for the located district
 * and switches the city filter to all cities, after which each test counts rows and follows one.
 * The property is set inside tab and cleared after every test, so a test gets a location only by
 * going through tab.
 */
package com.jalmetec.pinpinhuo.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.Base.BaseFragment;
import com.jalmetec.pinpinhuo.Base.FragmentActivity;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.index.DriverRecruitment.DriverRecruitmentListFagment;
import com.jalmetec.pinpinhuo.activity.index.recruit.RecruitActivity;
import com.jalmetec.pinpinhuo.activity.index.recruit.RecruitListFagment;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Driver and warehouse jobs by city, a job's page and the application with a licence photo. */
public class RecruitTest extends MeTestBase {

    /**
     * The coordinates are set before the activity is started so they are in place from the
     * fragment's first load.
     */
    static FragmentActivity tab(BaseFragment f) {
        System.setProperty("pph.location", "39.9215,116.4800");
        FragmentActivity a = start(FragmentActivity.class, FragmentActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), f));
        f.setUserVisibleHint(true); // as IndexActivity's pager does for the tab it shows
        return a;
    }

    /** Waits for the located district to be chosen and its answers to arrive, then picks "all cities" in the popup. */
    static RecyclerView allCities(FragmentActivity a, BaseFragment f) {
        // The first wait shows the location was resolved to a district. The second lets that
        // district's list answers land for one more second, so they arrive before the all-cities
        // choice and not after it.
        waitFor(() -> text(a, R.id.selectCity).equals("朝阳区"));
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        a.findViewById(R.id.selectCity).performClick();
        // The popup is taken from whichever of the two list fragments was passed; any other
        // BaseFragment would fail the cast.
        View popup = (f instanceof RecruitListFagment ? ((RecruitListFagment) f).getMCitySelectionPopup()
                : ((DriverRecruitmentListFagment) f).getMCitySelectionPopup()).getConentView();
        // Clearing the choice and confirming leaves no city selected, which the header then shows
        // as all cities.
        popup.findViewById(R.id.clear).performClick();
        popup.findViewById(R.id.okBtn).performClick();
        assertEquals("全部城市", text(a, R.id.selectCity));
        return a.findViewById(R.id.recyclerView);
    }

    @After
    public void restoreLocation() {
        System.clearProperty("pph.location");
    }

    @Test
    public void driverJobsFollowTheLocatedDistrictOrAllCities() {
        login("13800000001", "123456");
        DriverRecruitmentListFagment f = new DriverRecruitmentListFagment();
        FragmentActivity a = tab(f);
        RecyclerView list = allCities(a, f);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void warehouseJobIsOpenedLoggedAndAppliedForWithALicencePhoto() {
        login("13800000002", "654321");
        RecruitListFagment f = new RecruitListFagment();
        FragmentActivity a = tab(f);
        RecyclerView list = allCities(a, f);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The log count is read before the row is clicked, so the wait below sees exactly the one
        // entry that opening the job adds.
        int logs = state("userLogs").size();
        clickRow(list, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        waitFor(() -> state("userLogs").size() == logs + 1);
        // Entry 0 of the server's user logs must name job R3, the row just opened.
        assertEquals("R3", state("userLogs").getJSONObject(0).getString("typeId"));

        // The intent captured from the list click starts the detail screen, so it carries whatever
        // the list put in it.
        RecruitActivity r = start(RecruitActivity.class, i);
        assertEquals("仓库分拣员", text(r, R.id.name));
        assertEquals("5000-6500元/月", text(r, R.id.treatment));
        assertEquals("刘总　13900000002", text(r, R.id.contact));
        r.findViewById(R.id.signUp).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View sign = d.findViewById(R.id.sign);
        // The dialog checks one field per click, in order: phone empty, phone malformed, name
        // empty, name malformed. Each field is filled only after its message has been seen, so a
        // reordering of the checks fails here.
        clickForToast(sign, "电话不能为空");
        ((android.widget.TextView) d.findViewById(R.id.phone)).setText("12345");
        clickForToast(sign, "请输入正确的电话");
        ((android.widget.TextView) d.findViewById(R.id.phone)).setText("13800000002");
        clickForToast(sign, "姓名不能为空");
        ((android.widget.TextView) d.findViewById(R.id.userName)).setText("Li");
        clickForToast(sign, "请输入正确的姓名");
        ((android.widget.TextView) d.findViewById(R.id.userName)).setText("李师傅");
        // Ticking the own-vehicle box makes the vehicle type required; unticking it moves the
        // check on to the licence fields.
        d.findViewById(R.id.ownBox).performClick();
        clickForToast(sign, "请输入车辆类型");
        d.findViewById(R.id.ownBox).performClick();
        clickForToast(sign, "请输入驾照类型");
        ((android.widget.TextView) d.findViewById(R.id.driverLicenseType)).setText("C1");
        clickForToast(sign, "请输入驾照号码");
        ((android.widget.TextView) d.findViewById(R.id.driverLicenseNumber)).setText("110101199001010022");
        // Sign-up is refused until the licence photo has uploaded, and the wait on the upload
        // toast makes sure the upload is done before the last click.
        clickForToast(sign, "请上传驾照或等待上传成功");
        takePhoto(r, d.findViewById(R.id.driverLicenseImg));
        waitFor(() -> "驾驶证上传成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        clickForToast(sign, "报名申请成功！");
        // The stored application links to job R3 and keeps the licence type typed above.
        assertEquals("R3", state("applications").getJSONObject(0).getString("rid"));
        assertEquals("C1", state("applications").getJSONObject(0).getString("quasiDrivingType"));
    }
}
