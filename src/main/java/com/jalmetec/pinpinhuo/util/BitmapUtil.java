/*
 * Draws views that are not on screen into bitmaps, chiefly a rounded label of white text with a
 * white border on a colour resource, which defaults to colorPrimary. The label is built in code,
 * measured with no size limit, laid out at that size and drawn onto an ARGB_8888 bitmap of the
 * same size.
 */
package com.jalmetec.pinpinhuo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmetec.pinpinhuo.R;

/** Renders views (map marker labels) into bitmaps. */
public class BitmapUtil {

    /** Measures and lays out the view at its wanted size, then draws it. */
    public static Bitmap convertViewToBitmap(View view) {
        // An UNSPECIFIED spec lets a detached view report its natural size, since no parent limits
        // it.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        // Each side is clamped to at least 1 because createBitmap throws on a zero width or
        // height, as an empty view measuring 0 × 0 would give.
        int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getTagView(Context context, String tag) {
        return getTagView(context, R.color.colorPrimary, tag);
    }

    /** A round label with the tag in white on the colour resource colorRes. */
    public static Bitmap getTagView(Context context, int colorRes, String tag) {
        TextView view = new TextView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(100);
        bg.setColor(ContextCompat.getColor(context, colorRes));
        bg.setStroke(3, Color.WHITE);
        view.setBackground(bg);
        view.setText(tag);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // The minimums are raw pixels, not dp, so a one-character tag is still at least 60 × 60
        // pixels on any screen.
        view.setMinWidth(60);
        view.setMinHeight(60);
        view.setPadding(16, 8, 16, 8);
        return convertViewToBitmap(view);
    }
}
