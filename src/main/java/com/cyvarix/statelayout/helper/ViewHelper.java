/*
 * Looks up the tip TextView or ImageView of a state-layout view by reading the holder object
 * stored in the view's tag. The int constants decide which holder class the tag is cast to, so
 * callers must pass the same type the view was built for.
 */
package com.cyvarix.statelayout.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvarix.statelayout.holder.EmptyViewHolder;
import com.cyvarix.statelayout.holder.ErrorViewHolder;
import com.cyvarix.statelayout.holder.LoadingViewHolder;
import com.cyvarix.statelayout.holder.NoNetworkViewHolder;
import com.cyvarix.statelayout.holder.TimeOutViewHolder;

/**
 *Description: 布局视图辅助类
 */
public class ViewHelper {
    //错误布局
    public static final int ERROR = 1;
    //空布局
    public static final int EMPTY = 2;
    //超时布局
    public static final int TIMEOUT = 3;
    //网络有错布局
    public static final int NOT_NETWORK = 4;
    //加载布局
    public static final int LOADING = 5;

    /**
     * @param type 视图类型
     * @param view 视图
     * @return 用于显示视图的文本
     */
    public TextView getTvTip(int type, View view) {
        // The type picks the cast. A tag of another holder class throws ClassCastException, and a
        // null tag throws NullPointerException when tvTip is read.
        switch (type) {
            case ERROR:
                return ((ErrorViewHolder) view.getTag()).tvTip;
            case EMPTY:
                return ((EmptyViewHolder) view.getTag()).tvTip;
            case TIMEOUT:
                return ((TimeOutViewHolder) view.getTag()).tvTip;
            case NOT_NETWORK:
                return ((NoNetworkViewHolder) view.getTag()).tvTip;
            case LOADING:
                return ((LoadingViewHolder) view.getTag()).tvTip;
        }
        // Any type outside 1 to 5 falls through to null, so callers must check the result.
        return null;
    }

    /**
     * @param type 视图类型
     * @param view 视图
     * @return 用于显示视图的图片
     */
    public ImageView getImg(int type, View view) {
        // Only ERROR, EMPTY, TIMEOUT and NOT_NETWORK map to an image; LOADING, like any unknown
        // type, reaches the null return below.
        switch (type) {
            case ERROR:
                return ((ErrorViewHolder) view.getTag()).ivImg;
            case EMPTY:
                return ((EmptyViewHolder) view.getTag()).ivImg;
            case TIMEOUT:
                return ((TimeOutViewHolder) view.getTag()).ivImg;
            case NOT_NETWORK:
                return ((NoNetworkViewHolder) view.getTag()).ivImg;
        }
        return null;
    }
}
