/*
 * Gives a ViewPager its fragments, creating each one from a class registered by addFragmentClass,
 * which must be called before the count or any item is requested. getItem creates a fragment
 * through its no-argument constructor the first time its slot is asked for, then caches it.
 * getFragmentList returns the cache, with null in slots not yet visited. mContext is only stored.
 */
package com.jalmetec.pinpinhuo.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZFragmentPageAdapter extends FragmentPagerAdapter {

    /**
     * 储存fragment
     */
    private List<Fragment> fragmentList = null;
    /**
     * 储存fragment class
     */
    private List<Class<Fragment>> classList;
    private Context mContext;

    public ZFragmentPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }


    /**
     * 添加fragment
     */
    public void addFragmentClass(Class... clsArr) {
        // Replaces any earlier registration and gives each class one empty slot.
        fragmentList = new ArrayList<>();
        classList = new ArrayList<>();
        for (Class cls : clsArr) {
            classList.add(cls);
            fragmentList.add(null);
        }
    }

    @Override
    public Fragment getItem(int i) {
        // If creating the fragment fails, the slot stays null and the cause is thrown. The next call
        // tries again.
        if (fragmentList.get(i) == null) {
            try {
                // Needs an accessible no-argument constructor on the registered class.
                Fragment fragment = classList.get(i).newInstance();
                fragmentList.set(i, fragment);
            } catch (Exception ex) {
                throw new RuntimeException("Unable to instantiate fragment " + classList.get(i).getName(), ex);
            }
        }
        return fragmentList.get(i);
    }

    /**
     * Returns the adapter's own list rather than a copy. It is null before addFragmentClass is
     * called.
     */
    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    @Override
    public int getCount() {
        return classList.size();
    }
}
