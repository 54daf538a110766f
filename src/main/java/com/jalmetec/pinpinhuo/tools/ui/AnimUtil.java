/*
 * Gives views press feedback by installing a touch listener that scales the view down on press and
 * back to 1 on release or cancel, each over 100 ms. The one-argument form uses 0.9, and the
 * varargs form applies one scale to each view and skips null ones.
 */
package com.jalmetec.pinpinhuo.tools.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/** Press feedback: a view shrinks to the given scale while pressed. */
public class AnimUtil {

    public static void setBtnZoomAnim(View view) {
        setBtnZoomAnim(view, 0.9f);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void setBtnZoomAnim(View view, final float scale) {
        if (view == null) return;
        view.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            }
            // Returning false leaves the touch unconsumed, so the view's own click handling still
            // runs.
            return false;
        });
    }

    public static void setBtnArrayZoomAnim(float scale, View... views) {
        for (View v : views) setBtnZoomAnim(v, scale);
    }
}
