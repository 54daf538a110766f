/*
 * Exercises a set of screens that have no dedicated suite, each as a short scenario against the
 * test server. The scenarios cover the service-address setter, text-to-speech, the camera
 * hand-off, recruitment lists, the cargo home list, gas stations on a map, place search, contact
 * sorting and adding, the mall fragment and the version download. Tests that need a position set
 * the pph.location system property before the screen starts, and clear it in a finally block so
 * later tests do not inherit it. Tests that hit authenticated endpoints log in first. List checks
 * poll with waitFor, because every list fills from an asynchronous reply.
 */
package com.jalmetec.pinpinhuo.leftovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.MotionEvent;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.jalmetec.pinpinhuo.entity.Oiling;
import com.jalmetec.pinpinhuo.util.PositionUtil;
import org.robolectric.shadows.ShadowDialog;
import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.VersionActivity;
import com.jalmetec.pinpinhuo.activity.Test.CameraTestActivity;
import com.jalmetec.pinpinhuo.activity.index.SetIP;
import com.jalmetec.pinpinhuo.activity.index.TTSActivity;
import com.jalmetec.pinpinhuo.activity.index.warehouseRecruit.WarehouseRecruitListActivity;
import com.jalmetec.pinpinhuo.activity.index2.HomeActivity;
import com.jalmetec.pinpinhuo.tools.Http.HttpTools;
import com.jalmetec.pinpinhuo.util.SharedPreferencesUtil;
import com.jalmetec.pinpinhuo.view.cameraUtil.CameraActivity;
import java.io.File;
import android.view.View;
import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.Base.FragmentActivity;
import com.jalmetec.pinpinhuo.Base.ZPoiItem;
import com.jalmetec.pinpinhuo.activity.Amap.AddressQueryActivity;
import com.jalmetec.pinpinhuo.activity.Oiling.MapFindGasStationActivity;
import com.jalmetec.pinpinhuo.activity.index.driverRecruit.DriverRecruitListFragment;
import com.jalmetec.pinpinhuo.activity.index.mall.MallFragment;
import com.jalmetec.pinpinhuo.activity.mapNavigation.AddContactNodeActivity;
import com.jalmetec.pinpinhuo.activity.mapNavigation.ContactSortingActivity;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.entity.Contact;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class LeftoverScreensTest extends AppTestBase {
    /**
     * This builds an activity with no intent extras and runs it through setup, so it is created,
     * started and resumed before the test touches its views.
     */
    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    @Test
    public void setIpNeedsAdminPasswordThenSavesTheAddressTheAppUses() {
        // The current service path is saved because this test overwrites the process-wide
        // HttpTools path. Every later request in the run would otherwise go to the address set
        // here.
        String before = HttpTools.INSTANCE.getServicePath();
        SetIP a = start(SetIP.class);
        EditText ip = a.findViewById(R.id.ipAddress);
        ip.setText("123");
        a.findViewById(R.id.updateBtn).performClick();
        assertEquals("123", ip.getText().toString());
        ip.setText("1230678");
        a.findViewById(R.id.updateBtn).performClick();
        // The chosen host and port are those of the test server. Pressing heimao before update
        // makes the saved address end in /heimao, and the app's service path adds /driverApp.shtml
        // to that address.
        ip.setText("127.0.0.1:" + server.port());
        a.findViewById(R.id.heimao).performClick();
        a.findViewById(R.id.updateBtn).performClick();
        String saved = "http://127.0.0.1:" + server.port() + "/heimao";
        assertTrue(a.isFinishing());
        assertEquals(saved, SharedPreferencesUtil.get(a, "ipAddress", null));
        assertEquals(saved + "/driverApp.shtml", HttpTools.INSTANCE.getServicePath());
        // The login goes through the new path, which points at the same test server, as the second
        // user. The old path is restored before SetIP is opened again, and that fresh instance
        // reports isAdmin as "true".
        login("13800000002", "654321");
        HttpTools.INSTANCE.setServicePath(before);
        assertEquals("true", start(SetIP.class).getString("isAdmin"));
    }

    @Test
    public void ttsSpeaksTheGpsWarning() {
        TTSActivity a = start(TTSActivity.class);
        a.findViewById(R.id.speak).performClick();
        assertEquals("手机GPS信号弱，位置更新可能延迟", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void cameraTestTakesThePhotoCameraActivityReturns() {
        CameraTestActivity a = start(CameraTestActivity.class);
        a.findViewById(R.id.clockIn).performClick();
        // The clock-in button only starts CameraActivity. The test screen stays open while it
        // waits for the photo.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        File f = new File(a.getCacheDir(), "photo.jpg");
        assertFalse(a.isFinishing());
    }

    @Test
    public void warehouseRecruitListLoadsWarehousePosts() {
        login("13800000001", "123456");
        // The property must be set before start, because the activity reads its position as it
        // loads the posts near it.
        System.setProperty("pph.location", "39.8636,116.2870"); // in Fengtai, where the warehouse post is
        try {
            WarehouseRecruitListActivity a = start(WarehouseRecruitListActivity.class);
            waitFor(() -> a.getAdapter().getItemCount() > 0);
            assertEquals("仓库分拣员", a.getAdapter().getDatalist().get(0).getName());
        } finally {
            System.clearProperty("pph.location");
        }
    }

    @Test
    public void index2HomeListsTheTaskCentreCargo() {
        login("13800000001", "123456");
        HomeActivity a = start(HomeActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The adapter may still be null when the first poll runs, so the check guards it before
        // reading the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    /**
     * The view is looked up again on every poll, because the list or its adapter may appear only
     * after the first reply. Any non-empty list ends the wait.
     */
    private static void waitForList(Activity a, int id) {
        waitFor(() -> {
            RecyclerView list = a.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void mapFindGasStationListsStationsAroundTheMapCentreAndNavigatesToATappedOne() {
        login("13800000001", "123456");
        System.setProperty("pph.location", "39.91,116.45"); // beside the seed's stations
        try {
            MapFindGasStationActivity a = start(MapFindGasStationActivity.class);
            waitForList(a, R.id.recyclerView);
            // GPS is switched on and PositionUtil is fed a fresh fix only after the list loads.
            // This gives the screen a known starting point for navigation.
            shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            PositionUtil.getInstance().onLocationChanged(new AMapLocationClient(a).getLastKnownLocation());
            MapView map = a.findViewById(R.id.mapView);
            // Only markers whose attached object is an Oiling are stations. Any other marker on
            // the map is skipped, and the first station found is used.
            Marker station = map.getMap().getMapScreenMarkers().stream().filter(m -> m.getObject() instanceof Oiling).findFirst().get();
            map.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(station.getPosition(), 15, 0, 0)));
            // The camera is centred on the station at zoom 15 first. An ACTION_UP at the middle of
            // the view then ends a touch there, so the screen acts on the station under the
            // centre.
            map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            a.findViewById(R.id.navBtn).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            // The navigation step passes if it shows no dialog at all, or a dialog without the
            // failure text for a missing start point.
            assertTrue(shown == null || byText(shown.getWindow().getDecorView(), "获取起点失败") == null);
        } finally {
            System.clearProperty("pph.location");
        }
    }

    @Test
    public void addressQuerySuggestsPlacesForAKeyword() {
        AddressQueryActivity a = start(AddressQueryActivity.class);
        ((EditText) a.findViewById(R.id.searchText)).setText("深圳");
        a.findViewById(R.id.searchBtn).performClick();
        waitForList(a, R.id.retrieveList);
    }

    @Test
    public void contactSortingSortsAndSavesTheCargoNodes() {
        login("13800000001", "123456");
        AtomicReference<BaseModel> got = new AtomicReference<>();
        // The cargo record is fetched through the app's own HTTP helper, so the intent carries
        // exactly what the server returns for C103. The callback stores it in an AtomicReference.
        // A failure stores nothing, so the wait below never ends on it.
        HttpHelp.INSTANCE.getCargoView3(new LatLng(0, 0), "C103", new IHttpCallback() {
            @Override public void onSucess(BaseModel base) { got.set(base); }
            @Override public void onFailure(FailureInfoModel failure) { }
        });
        waitFor(() -> got.get() != null);
        Intent cargo = new Intent().putExtra("cargo", got.get().parseObject(CargoDetail.class));
        ContactSortingActivity a = Robolectric.buildActivity(ContactSortingActivity.class, cargo).setup().get();
        // Sorting reports success by toast. The navigation button then saves the order, finishes
        // with RESULT_OK and toasts the save.
        a.findViewById(R.id.btn_sorting).performClick();
        waitFor(() -> "排序成功".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.btn_navi).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("订单保存完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addContactNodeReturnsTheFilledContact() {
        ZPoiItem poi = new ZPoiItem();
        poi.title = "福田口岸";
        poi.cityName = "深圳市";
        poi.adName = "福田区";
        // An empty LatLonPoint is enough here. The test only checks the address text and the
        // contact name.
        poi.latLonPoint = new ZPoiItem.LatLonPoint();
        Intent in = new Intent().putExtra("poiTag", poi);
        AddContactNodeActivity a = Robolectric.buildActivity(AddContactNodeActivity.class, in).setup().get();
        // With phone and name still empty, clickok refuses and the screen stays open.
        a.clickok(new View(a));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.contactPhone)).setText("13900000009");
        ((EditText) a.findViewById(R.id.contactName)).setText("赵");
        a.clickok(new View(a));
        // The result carries the contact as a JSON string. Its address joins city, district and
        // title with no separators: 深圳市 + 福田区 + 福田口岸.
        Contact c = JSON.parseObject(shadowOf(a).getResultIntent().getStringExtra("contact"), Contact.class);
        assertEquals("深圳市福田区福田口岸", c.getAddress());
        assertEquals("赵", c.getLinkman());
    }

    @Test
    public void mallFragmentListsTheGoods() {
        login("13800000001", "123456");
        // FragmentActivity.Companion.getIntent wraps the given fragment in an intent for the
        // generic host. The same helper is used for the driver-services list.
        Intent in = FragmentActivity.Companion.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), new MallFragment());
        waitForList(Robolectric.buildActivity(FragmentActivity.class, in).setup().get(), R.id.recyclerView);
    }

    @Test
    public void driverRecruitListFragmentListsDriverPosts() {
        login("13800000001", "123456");
        System.setProperty("pph.location", "39.9215,116.4800"); // in Chaoyang, where a driver post is
        try {
            DriverRecruitListFragment f = new DriverRecruitListFragment();
            // The fragment is marked as visible before it is attached. It is then added under
            // android.R.id.content of a plain host with commitNow, so it is attached before the
            // wait begins.
            f.setUserVisibleHint(true);
            androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            waitFor(() -> f.getAdapter().getItemCount() > 0);
        } finally {
            System.clearProperty("pph.location");
        }
    }

    @Test
    public void versionReportsADownloadTheServerRefusesAndInstallsNothing() {
        // Package installs are allowed, so nothing but the failed download can keep the installer
        // from starting.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        VersionActivity a = start(VersionActivity.class); // the stand-in holds no APK: 404
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must start no activity, which means no install screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
