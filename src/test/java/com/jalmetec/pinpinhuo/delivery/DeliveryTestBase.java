/*
 * Shared fixture for the delivery tests: before each test it grants location and camera
 * permissions, turns GPS on and logs in as U1, and after each test it tears down the navigator and
 * resets the position. Server helpers fetch task details and clock records through HttpHelp,
 * turning callbacks into blocking calls with an AtomicReference and waitFor; warehouse posts named
 * actions through UploadHelp to bring a task into a known state. UI helpers start activities with
 * Robolectric, lay out and click RecyclerView rows, and run the camera round trip for one photo.
 */
package com.jalmetec.pinpinhuo.delivery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.entity.Contact;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.HttpTools;
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback;
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import com.jalmetec.pinpinhuo.util.PositionUtil;
import com.jalmetec.pinpinhuo.view.cameraUtil.CameraActivity;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logged in as U1 with location and GPS granted; the device stands where a test puts it. */
public abstract class DeliveryTestBase extends AppTestBase {
    /**
     * Set in setUpDriver and used by subclasses to build intents and reach system services.
     */
    protected Application app;

    @Before
    public void setUpDriver() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        gps(true);
        // Login comes last, after permissions and GPS are in place.
        login("13800000001", "123456");
    }

    /** The navigator and the position outlive a test's screens: close the one, put the device back at its default. */
    @After
    public void leave() {
        AMapNavi.getInstance(app).destroy();
        // Clearing the property and then pushing the resulting last-known location resets
        // PositionUtil, so the next test does not start at this test's fix.
        System.clearProperty("pph.location");
        PositionUtil.getInstance().onLocationChanged(new AMapLocationClient(app).getLastKnownLocation());
    }

    protected void gps(boolean on) {
        // Sets the provider on the shadow LocationManager; screens that check whether GPS is on
        // read this state.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The device reports a fix at lat,lng (the location stand-in reads pph.location). */
    protected void standAt(double lat, double lng) {
        // Written as "lat,lng": 22.5 and 114.0 give "22.5,114.0".
        System.setProperty("pph.location", lat + "," + lng);
        // PositionUtil is fed the last known location directly, so the new fix takes effect at
        // once rather than on a later location callback.
        PositionUtil.getInstance().onLocationChanged(new AMapLocationClient(app).getLastKnownLocation());
    }

    /** The task detail as MyTaskActivity fetches it before opening the route. */
    protected static CargoDetail cargo(String id) {
        // Holds either the parsed CargoDetail or the failure model, and stays null until a
        // callback fires.
        AtomicReference<Object> answer = new AtomicReference<>();
        // The position passed is 0,0; only the task id selects what is fetched.
        HttpHelp.INSTANCE.getCargoView3(new LatLng(0, 0), id, new IHttpCallback() {
            @Override public void onSucess(BaseModel base) { answer.set(base.parseObject(CargoDetail.class)); }
            @Override public void onFailure(FailureInfoModel failure) { answer.set(failure); }
        });
        waitFor(() -> answer.get() != null);
        // On an error answer the test fails with the failure's string form as its message.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof CargoDetail);
        return (CargoDetail) answer.get();
    }

    /** The warehouse of a task confirmed, clocked in and recorded, as AddOrderTest, MandatoryClockTest and ClockInTest leave it. */
    protected static void pastWarehouse(CargoDetail c) {
        warehouse(c, "clock2", "setSign");
    }

    /** The task's nodes confirmed (as in AddOrderTest), then the given actions (clock2, setSign) done at its warehouse. */
    protected static void warehouse(CargoDetail c, String... actions) {
        // The warehouse is taken to be the first contact of the task.
        Contact w = c.getContactList().get(0);
        // Confirms the task's nodes on the server before any warehouse action runs.
        call(l -> HttpHelp.INSTANCE.updateCargoContacts(c.getCargoId(), c.getContactList(), l));
        // One payload is built once and reused for every action; it carries the cargo id under
        // both cargoId and cargoid, and the contact id both flat and nested.
        Map<String, Object> p = new HashMap<>();
        p.put("cargoId", c.getCargoId());
        p.put("cargoid", c.getCargoId());
        p.put("uid", "U1");
        p.put("arrivestatus", "1");
        p.put("sign", "1");
        p.put("cargoContactsId", w.getContractId());
        p.put("cargoContacts", Collections.singletonMap("id", w.getContractId()));
        // Actions run in the given order, each waited on before the next; for pastWarehouse that
        // is clock2, then setSign.
        for (String action : actions)
            call(l -> UploadHelp.post(HttpTools.INSTANCE.getServicePath() + "?method=" + action, JSON.toJSONString(p), new UploadHelp.OnUploadListening() {
                @Override public void onProgress(int percent) { }
                @Override public void onSucess(BaseModel model) { l.onSucess(model); }
                @Override public void onFailure(FailureInfoModel failure) { l.onFailure(failure); }
            }));
    }

    /**
     * Runs one request and blocks until its callback fires, failing the test on a failure model; a
     * successful answer is discarded.
     */
    private static void call(java.util.function.Consumer<IHttpCallback> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new IHttpCallback() {
            @Override public void onSucess(BaseModel base) { answer.set(base); }
            @Override public void onFailure(FailureInfoModel failure) { answer.set(failure); }
        });
        waitFor(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof BaseModel);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and the visible step, so the returned activity is
        // ready for clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void clickRow(RecyclerView list, int i) {
        // The three-argument overload with id 0 only lays the list out, so this row's holder
        // exists before its whole row is clicked.
        clickRow(list, i, 0);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Taps the add-photo cell, takes a photo on the camera screen and hands its result back. */
    protected static void takePhoto(Activity screen, RecyclerView photos) {
        // The last adapter item is the add-photo cell: with one photo already taken the count is
        // 2, so index 1 is tapped.
        clickRow(photos, photos.getAdapter().getItemCount() - 1, R.id.img);
        // The add tap starts the camera for a result; the same intent is handed back with the
        // result below.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        CameraActivity cam = start(CameraActivity.class, camera);
        ViewGroup root = (ViewGroup) ((ViewGroup) cam.findViewById(android.R.id.content)).getChildAt(0);
        // The last child of the camera layout's root is clicked to take the picture.
        root.getChildAt(root.getChildCount() - 1).performClick();
        // Returns the camera's result code and intent to the calling screen as Android would on
        // finish.
        shadowOf(screen).receiveResult(camera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        // Lays the list out again so rows for the new photo are bound; id 0 clicks nothing.
        clickRow(photos, 0, 0);
    }

    /** Lays the list out, then clicks the view id of row i (0: the row itself). */
    protected static void clickRow(RecyclerView list, int i, int id) {
        // Measures at exactly 1080 by 4000 pixels so the RecyclerView binds its rows; without a
        // layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        if (id != 0) row.findViewById(id).performClick();
    }

    /**
     * Fetches every clock row of a task and returns the one whose id equals contactId, failing the
     * test if none does.
     */
    protected static JSONObject clockRecord(String cargoId, String contactId) {
        AtomicReference<Object> answer = new AtomicReference<>();
        HttpHelp.INSTANCE.getCargoClock(cargoId, new IHttpCallback() {
            @Override public void onSucess(BaseModel base) { answer.set(base); }
            @Override public void onFailure(FailureInfoModel failure) { answer.set(failure); }
        });
        waitFor(() -> answer.get() != null);
        // The rows come from the cargoContactList field of the response.
        for (Object o : ((BaseModel) answer.get()).parseArray("cargoContactList", JSONObject.class))
            if (contactId.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        throw new AssertionError("no record of " + contactId);
    }

    /** Every shown text under a view. */
    protected static String texts(View v) {
        // A hidden or gone view contributes nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A text view adds its text plus a newline, and the walk stops there.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        // Other groups concatenate their children's texts depth first; a plain view gives an empty
        // string.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The screen's last startActivityForResult, started the way Android starts it. */
    protected static Intent nextStarted(Activity from) {
        // Each call takes the next started intent off the shadow's queue, so calls consume intents
        // in order; fails when none is left.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }
}
