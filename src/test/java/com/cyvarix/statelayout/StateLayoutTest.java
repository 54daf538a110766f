/*
 * Robolectric tests that drive a StateLayout holding one content child through its loading, empty,
 * error and content states. A refresh listener counts refreshClick calls, and shown() requires
 * that at most one child is visible after each switch. Together they check each state's tip text
 * and image through ViewHelper, which states react to clicks, that repeated empty calls reuse one
 * view, and that switching hides rather than removes the previous view.
 */
package com.cyvarix.statelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.cyvarix.statelayout.helper.ViewHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateLayoutTest {
    /**
     * Finds a state view's tip TextView or image, given the state constant.
     */
    private final ViewHelper helper = new ViewHelper();
    private StateLayout layout;
    private View content;
    /**
     * Incremented only by refreshClick; the assertions compare it against expected click counts.
     */
    private int refreshes;

    @Before
    public void setUp() {
        layout = new StateLayout(RuntimeEnvironment.getApplication());
        content = new TextView(layout.getContext());
        // Added before any state call, so this is the view that showContentView must return to.
        layout.addView(content);
        layout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            public void refreshClick() { refreshes++; }
            public void loginClick() { }
        });
    }

    /** The one visible child, checked to be the only one. */
    private View shown() {
        // Returns null when no child is visible.
        View shown = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertNull("two children visible", shown);
                shown = layout.getChildAt(i);
            }
        }
        return shown;
    }

    @Test
    public void loadingThenEmptyThenContent() {
        layout.showLoadingView();
        View loading = shown();
        assertEquals("加载中…", helper.getTvTip(ViewHelper.LOADING, loading).getText().toString());
        // The loading state has no image for the helper to find.
        assertNull(helper.getImg(ViewHelper.LOADING, loading));
        loading.performClick();
        // Clicking the loading view must not trigger a refresh.
        assertEquals(0, refreshes);

        layout.showEmptyView("暂无数据", android.R.drawable.ic_delete);
        View empty = shown();
        assertEquals("暂无数据", helper.getTvTip(ViewHelper.EMPTY, empty).getText().toString());
        assertEquals(View.VISIBLE, helper.getImg(ViewHelper.EMPTY, empty).getVisibility());
        empty.performClick();
        assertEquals(1, refreshes);
        // The getter returns the listener set in setUp, so calling it directly adds one more
        // count.
        layout.getRefreshLListener().refreshClick();
        assertEquals(2, refreshes);

        layout.showEmptyView("无信息", android.R.drawable.ic_delete);
        // A second empty call keeps the same view and only updates its text.
        assertEquals(empty, shown());
        assertEquals("无信息", helper.getTvTip(ViewHelper.EMPTY, empty).getText().toString());

        layout.showContentView();
        assertEquals(content, shown());
    }

    @Test
    public void errorViewShowsItsMessageAndRetries() {
        layout.showErrorView("加载失败", android.R.drawable.ic_delete);
        View error = shown();
        assertEquals("加载失败", helper.getTvTip(ViewHelper.ERROR, error).getText().toString());
        error.performClick();
        assertEquals(1, refreshes);
        layout.showLoadingView();
        // The error view stays a child and is only set to GONE.
        assertEquals(View.GONE, error.getVisibility());
        layout.showContentView();
        assertEquals(content, shown());
    }
}
