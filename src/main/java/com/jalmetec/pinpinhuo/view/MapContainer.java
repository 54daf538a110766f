/*
 * Holds a child such as a map inside a CoordinatorLayout, and keeps that coordinator from taking
 * over a gesture until the finger lifts. setScrollView must be called before the first touch,
 * since onInterceptTouchEvent calls scrollView without a null check.
 */
package com.jalmetec.pinpinhuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class MapContainer extends RelativeLayout {

    private CoordinatorLayout scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(CoordinatorLayout scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Only a plain ACTION_UP releases the coordinator; down, move, cancel and pointer actions
        // all keep it from intercepting.
        if (action == MotionEvent.ACTION_UP) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        // 事件分发继续向下传递
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 事件分发到此停止，return true
        return true;
    }
}
