/*
 * Pages through a fixed list of views that were built in advance. Each page's key object is the
 * View itself, so isViewFromObject compares identity, and views are added to or removed from the
 * container by position as the pager needs them.
 */
package com.jalmetec.pinpinhuo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MPageAdapter extends PagerAdapter {

    /**
     * Held as passed in, so getCount follows the size of the caller's list.
     */
    private List<View> views;

    public MPageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
