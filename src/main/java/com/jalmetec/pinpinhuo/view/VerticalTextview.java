/*
 * A self-reposting Runnable on a main-looper Handler advances index and calls setText every
 * stillTime milliseconds, and the in/out slide animations make each change scroll upward.
 * setText(float, int, int) must run before startAutoScroll, because the loop only starts once the
 * factory has created the two TextViews. setTextList only replaces the texts and resets the
 * position; it does not start or stop the loop. A click reports whichever index was last shown.
 */
package com.jalmetec.pinpinhuo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Announcement line that scrolls its texts upwards one after another; a tap reports the shown index. */
public class VerticalTextview extends TextSwitcher {
    /**
     * Ticks run on the UI thread, where setText is allowed, and removeCallbacks in start and stop
     * cancels any pending tick.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> textList = new ArrayList<>();
    /**
     * -1 means nothing has been shown yet: the first tick moves to 0, and clicks are ignored until
     * then.
     */
    private int index = -1;
    /**
     * The next tick is posted right after setText, so this delay includes the slide animation.
     */
    private long stillTime = 3000;
    private OnItemClickListener itemClickListener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (textList.isEmpty()) return;
            // Wraps around: with 3 texts the index runs 0, 1, 2, 0.
            index = (index + 1) % textList.size();
            setText(textList.get(index));
            // Reposting itself keeps the loop alive until stopAutoScroll removes it.
            handler.postDelayed(this, stillTime);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimTime(300);
        setOnClickListener(v -> {
            if (itemClickListener != null && index >= 0) itemClickListener.onItemClick(index);
        });
    }

    public void setTextList(List<String> list) {
        // Copying means later changes to the caller's list do not affect the rotation, and -1
        // makes the next tick show the first text.
        textList = new ArrayList<>(list);
        index = -1;
    }

    /** Builds the two text lines: size in sp, padding in px, text colour. */
    public void setText(final float textSize, final int padding, final int textColor) {
        // A ViewSwitcher holds at most two children and setFactory adds two, so a second call
        // without clearing first would throw.
        removeAllViews();
        setFactory(() -> {
            TextView t = new TextView(getContext());
            t.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            t.setMaxLines(1);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            return t;
        });
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    public void setAnimTime(long time) {
        // The new text slides in from one parent height below, while the old one slides one height
        // up and out.
        setInAnimation(slide(1, 0, time));
        setOutAnimation(slide(0, -1, time));
    }

    private static Animation slide(float fromY, float toY, long time) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        a.setDuration(time);
        return a;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(next);
        // No children means setText(float, int, int) has not been called yet. Removing first and
        // then running the first tick immediately avoids two loops running at once.
        if (getChildCount() > 0) next.run();
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }
}
