/*
 * Generic row-click callback given the item, the clicked view and its position.
 */
package com.jalmetec.pinpinhuo.Inteface;

import android.view.View;

/**
 * 列表项点击监听
 */

public interface ItemClickListener<T> {
    void onItemClick(T t, View childView, int position);
}
