/*
 * Gives a ViewPager its fragments, creating each one from a class registered by addFragmentClass,
 * which must be called before the pager asks for the count or for items. Each slot holds null
 * until getItem first creates the fragment through its no-argument constructor and caches it.
 * getFragment finds a cached instance by its exact class.
 */
package com.jalmetec.pinpinhuo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalmetec.pinpinhuo.Base.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

public class FragmentViewPageAdapter extends FragmentPagerAdapter {
    /**
     * 储存fragment
     */
    private List<Fragment> fragmentList = null;
    /**
     * 储存fragment class
     */
    private List<Class<Fragment>> classList = null;

    public FragmentViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 获取指定的 Fragment
     */
    public <T> T getFragment(Class<T> cls) {
        // Any exception thrown during the search, such as when addFragmentClass was never called,
        // ends in a null result.
        try {
            for (Fragment fragment : fragmentList) {
                // Matching uses exact class equality, so an instance of a subclass of cls is not
                // returned.
                if (fragment.getClass().equals(cls)) {
                    return (T) fragment;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 添加fragment
     */
    public void addFragmentClass(Class... clsArr) {
        // Replaces any earlier registration entirely and gives each class one empty slot.
        fragmentList = new ArrayList<>();
        classList = new ArrayList<>();
        for (Class cls : clsArr) {
            classList.add(cls);
            fragmentList.add(null);
        }
    }

    @Override
    public Fragment getItem(int i) {
        if (fragmentList.get(i) == null) {
            try {
                // Needs an accessible no-argument constructor on the registered class.
                Fragment fragment = classList.get(i).newInstance();
                fragmentList.set(i, fragment);
            } catch (Exception ex) {
                // If creation fails, an empty placeholder with layout id 0 is returned but not
                // cached, so the next call tries to create the fragment again.
                return new BaseFragment2() {
                    @Override
                    public int getLayoutId() {
                        return 0;
                    }
                };
            }
        }
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        return classList.size();
    }

}
