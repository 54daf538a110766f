package com.jalmetec.pinpinhuo.energy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.amap.api.location.AMapLocationClient;
import com.jalmetec.pinpinhuo.AppTestBase;
import com.jalmetec.pinpinhuo.activity.index.ChargeRefuel.ChargeRefuelFragment;
import com.jalmetec.pinpinhuo.activity.index.IndexActivity;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.util.PositionUtil;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logged in as U1, standing near the seed's Beijing stations with location granted and GPS on. */
public abstract class EnergyTestBase extends AppTestBase {
    @After
    public void backToTheDefaultPlace() {
        System.clearProperty("pph.location");
        PositionUtil.getInstance().onLocationChanged(new AMapLocationClient(RuntimeEnvironment.getApplication()).getLastKnownLocation());
    }

    @Before
    public void locatedAndLoggedIn() {
        System.setProperty("pph.location", "39.91,116.45");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PositionUtil.getInstance().onLocationChanged(new AMapLocationClient(app).getLastKnownLocation());
        login("13800000001", "123456");
    }

    /** IndexActivity on its tab 0, as a tap on the bottom bar opens it. */
    static ChargeRefuelFragment openTab0(IndexActivity a) {
        a.findViewById(R.id.btn_source).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Object f : a.getSupportFragmentManager().getFragments())
            if (f instanceof ChargeRefuelFragment) return (ChargeRefuelFragment) f;
        throw new AssertionError("no tab 0");
    }

    static IndexActivity index() {
        return Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    /** Row i of a list, laid out as the screen would draw it. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    /** A tap on a list row; the app's rows ignore taps closer than 500 ms apart. */
    static void tapRow(RecyclerView list, int i) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        row(list, i).performClick();
        idle(1000);
    }

    /** The map of a map fragment once it marks at least two stations (a late reply for the first centre may add more). */
    static com.amap.api.maps.AMap markedMap(androidx.fragment.app.Fragment map) {
        com.amap.api.maps.AMap amap = ((com.amap.api.maps.MapView) map.getView().findViewById(R.id.mapview)).getMap();
        waitFor(() -> {
            idle(50);
            return amap.getMapScreenMarkers().size() >= 2;
        });
        return amap;
    }

    /** How many listeners follow the shared position. */
    static int positionListeners() {
        try {
            java.lang.reflect.Field f = PositionUtil.class.getDeclaredField("listens");
            f.setAccessible(true);
            return ((java.util.List<?>) f.get(PositionUtil.getInstance())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets ms of main-looper time pass (delayed posts, animations). */
    static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
