package com.jalmetec.pinpinhuo.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.Observer.UserInfoObservers;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import stubserver.Api;
import com.jalmetec.pinpinhuo.AppTestBase;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the Me screens' tests: start a screen, read its texts, wait for a toast. */
abstract class MeTestBase extends AppTestBase {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    static <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        ActivityController<T> controller = Robolectric.buildActivity(c, i);
        started.add(controller);
        return controller.setup().get();
    }

    /** A fresh process has no user-info observers; screens other test classes left open would otherwise still get updates. */
    @Before
    public void forgetOldObservers() throws ReflectiveOperationException {
        Field f = UserInfoObservers.class.getDeclaredField("observersList");
        f.setAccessible(true);
        ((List<?>) f.get(UserInfoObservers.getInstance())).clear();
    }

    /** Closes the screens a test opened, so none stays an observer of the shared user info. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : started)
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // a screen that finished itself
            }
        started.clear();
    }

    static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** A list of the stand-in server's state, to see what an action changed. */
    static JSONArray state(String name) {
        try {
            Field f = Api.class.getDeclaredField("st");
            f.setAccessible(true);
            return ((JSONObject) f.get(server.api)).getJSONArray(name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Clicks the view and waits until a toast with the given text shows. */
    static void clickForToast(View v, String toast) {
        ShadowToast.reset();
        v.performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lays the list out and taps its row i, as a finger would. */
    static void clickRow(RecyclerView list, int i) {
        waitFor(() -> list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(i).performClick();
    }

    /** Taps a camera button and answers the camera screen it opens with a photo file, as CameraActivity does. */
    static void takePhoto(Activity a, View button) {
        button.performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        try {
            File f = File.createTempFile("photo", ".jpg");
            Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", f));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
