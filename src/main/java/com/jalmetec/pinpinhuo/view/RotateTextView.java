/*
 * Draws its text rotated 45 degrees clockwise about the view's center; only drawing turns, while
 * measured size and touch area stay as a plain TextView's.
 */
package com.jalmetec.pinpinhuo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {
        canvas.rotate(45.0F, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }
}
