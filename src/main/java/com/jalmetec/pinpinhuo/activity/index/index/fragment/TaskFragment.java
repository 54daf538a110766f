/*
 * Shows the task list for status "10" through the shared BaseTaskFragment loader. It reloads that
 * list on each start when Utils reports that tasks need updating. Once both the refresh layout and
 * the advertising strip have been measured, a one-shot layout listener sizes the state layout to
 * fill the space below the strip. A zoom-animated card opens AddOrderActivity with type "add".
 */
package com.jalmetec.pinpinhuo.activity.index.index.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.jalmetec.pinpinhuo.Base.BaseTaskFragment;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.Task.AddOrderActivity;
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil;
import com.jalmetec.pinpinhuo.util.Utils;

public class TaskFragment extends BaseTaskFragment {
    private LinearLayout advertisingLayout;

    private CardView mAddOrder;

    /**
     * Registered on both views' observers in initData. It fires on each layout pass and acts only
     * once both heights are non-zero, so the subtraction never uses an unmeasured height of zero.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Example: a refresh layout 1600 px tall and a strip 400 px tall give the state layout
            // a minimum height of 1200 px.
            if (mSmartRefreshLayout.getHeight() != 0
                    && advertisingLayout.getHeight() != 0) {
                // UI渲染完成
                mStateLayout.setMinimumHeight(mSmartRefreshLayout.getHeight() - advertisingLayout.getHeight());
                // Removing the listener from both observers makes the sizing happen only once; a
                // registration left in place would recompute the minimum height on later layout
                // passes.
                mSmartRefreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                advertisingLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, but the list is reloaded only while the flag is set.
        if (Utils.INSTANCE.isUpdateTask()) {
            loadTaskList("10");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initData() {
        super.initData();
        advertisingLayout = findViewById(R.id.advertising_layout);
        mSmartRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
        advertisingLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
        mAddOrder = findViewById(R.id.add_order);
        AnimUtil.setBtnZoomAnim(mAddOrder, 0.8f);
        mAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddOrderActivity.class);
                intent.putExtra("type","add");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // The initial load uses the same status "10" as the conditional reload in onStart.
        loadTaskList("10");
    }
}
