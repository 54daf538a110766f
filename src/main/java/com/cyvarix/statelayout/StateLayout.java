/*
 * Switches one framed area between the app's content views and three state views: loading, empty
 * and error. Each state view is built only when first requested, added as a full-size child, and
 * reused on later calls. Every show method ends in show(), which walks all children and sets their
 * visibility, so only one state is visible at a time. The empty and error methods first write the
 * message and image through ViewHelper, which finds the widgets from a type constant and the
 * holder stored in the view's tag.
 */
package com.cyvarix.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvarix.statelayout.helper.ViewHelper;
import com.cyvarix.statelayout.holder.EmptyViewHolder;
import com.cyvarix.statelayout.holder.ErrorViewHolder;
import com.cyvarix.statelayout.holder.LoadingViewHolder;

/**
 * Swaps between its own children (the content, from the layout) and state views built in code:
 * loading, empty and error. Each state view keeps its holder as tag; tapping the empty or error
 * view calls the listener's refreshClick.
 */
public class StateLayout extends FrameLayout {
    /**
     * Used only by fill(); given a type constant and a state view, it returns that view's tip
     * TextView and ImageView.
     */
    private final ViewHelper helper = new ViewHelper();
    /**
     * Each stays null until its show method first runs; from then on the same instance is reused
     * and only its text and image change.
     */
    private View loadingView, emptyView, errorView;
    /**
     * Read when the user taps, not when the view is built, so a listener set after a state view
     * exists still gets the click.
     */
    private OnViewRefreshListener refreshLListener;

    public interface OnViewRefreshListener {
        void refreshClick();

        void loginClick();
    }

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(OnViewRefreshListener listener) {
        refreshLListener = listener;
    }

    public OnViewRefreshListener getRefreshLListener() {
        return refreshLListener;
    }

    /**
     * Passing null makes show() reveal every child that is not a state view and hide every state
     * view.
     */
    public void showContentView() {
        show(null);
    }

    public void showLoadingView() {
        // The loading view gets its tip text once, here; later calls only make it visible again.
        if (loadingView == null) {
            TextView tip = tip("加载中…");
            loadingView = box(new ProgressBar(getContext()), tip, new LoadingViewHolder(tip));
        }
        show(loadingView);
    }

    /**
     * The message and image are applied on every call, not only on the first, so calling again
     * with new values updates the view that already exists.
     */
    public void showEmptyView(String msg, int drawableRes) {
        if (emptyView == null) {
            TextView tip = tip(null);
            ImageView img = new ImageView(getContext());
            emptyView = box(img, tip, new EmptyViewHolder(tip, img));
        }
        fill(ViewHelper.EMPTY, emptyView, msg, drawableRes);
    }

    public void showErrorView(String msg, int drawableRes) {
        if (errorView == null) {
            TextView tip = tip(null);
            ImageView img = new ImageView(getContext());
            errorView = box(img, tip, new ErrorViewHolder(tip, img));
        }
        fill(ViewHelper.ERROR, errorView, msg, drawableRes);
    }

    /**
     * The type constant must match the holder kind stored in the view's tag, because the helper
     * picks how to read the tag from the type.
     */
    private void fill(int type, View view, String msg, int drawableRes) {
        helper.getTvTip(type, view).setText(msg);
        helper.getImg(type, view).setImageResource(drawableRes);
        show(view);
    }

    private TextView tip(String text) {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setText(text);
        return tip;
    }

    /**
     * Adds the new view to this layout at once, so it is visible until show() runs; every caller
     * calls show() right after building it.
     */
    private View box(View top, TextView tip, Object holder) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(top);
        box.addView(tip);
        box.setTag(holder);
        // The loading view gets no click listener, so tapping it does nothing; a tap on the empty
        // or error view asks the listener to refresh.
        if (!(holder instanceof LoadingViewHolder)) box.setOnClickListener(v -> {
            if (refreshLListener != null) refreshLListener.refreshClick();
        });
        // MATCH_PARENT on both axes makes the state view fill the whole layout, and its centred
        // gravity keeps the image and tip in the middle.
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return box;
    }

    /** Shows only the given state view, or, for null, every child that is not a state view. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compares by identity; a state field that is still null can never match a real child,
            // so children are treated as content until that state view is built.
            boolean isState = child == loadingView || child == emptyView || child == errorView;
            // Example: with content child C and a loading view L built, showEmptyView hides C and
            // L and shows the empty view; a later showContentView shows C and hides both state
            // views.
            child.setVisibility(child == state || (state == null && !isState) ? VISIBLE : GONE);
        }
    }
}
