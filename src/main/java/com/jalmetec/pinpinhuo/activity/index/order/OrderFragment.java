/*
 * Lists orders through BaseTaskFragment's loader, starting with status "0", and reloads with
 * another status code when the user selects a tab. Each tab's visible label maps to a code: "全部"
 * 0, "配送中" 3, "待接货" 2, "已拒绝" 5, "已完成" 4.
 */
package com.jalmetec.pinpinhuo.activity.index.order;

import com.google.android.material.tabs.TabLayout;
import com.jalmetec.pinpinhuo.Base.BaseTaskFragment;
import com.jalmetec.pinpinhuo.R;

public class OrderFragment extends BaseTaskFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void loadData() {
        loadTaskList("0");
        // The tab layout is looked up and its listener attached when loadData runs, not in
        // initData.
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matching is on the displayed label, so renaming a tab breaks its mapping. A
                // label that matches nothing loads nothing and leaves the previous list on screen.
                String text = tab.getText().toString();

                // 根据标签配制数据
                if ("全部".equals(text)) {
                    loadTaskList("0");
                } else if ("配送中".equals(text)) {
                    loadTaskList("3");
                } else if ("待接货".equals(text)) {
                    loadTaskList("2");
                } else if ("已拒绝".equals(text)) {
                    loadTaskList("5");
                } else if ("已完成".equals(text)) {
                    loadTaskList("4");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Left empty, so tapping the tab that is already selected does not reload its list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
