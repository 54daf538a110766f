/*
 * Two static helpers meant to work together: isShouldHideKeyboard decides whether a touch fell
 * outside an EditText, and hideKeyboard then closes the soft input for a window token.
 */
package com.jalmetec.pinpinhuo.tools;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Hides the soft keyboard when a touch lands outside the focused EditText. */
public class KeyboardTools {

    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (!(v instanceof EditText) || event.getAction() != MotionEvent.ACTION_DOWN) return false;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = event.getX(), y = event.getY();
        // Edges count as inside. For an EditText at (100, 200) sized 300x80, a touch at (50, 220)
        // gives true, while (150, 240) or (400, 280) give false.
        return x < at[0] || x > at[0] + v.getWidth() || y < at[1] || y > at[1] + v.getHeight();
    }

    public static void hideKeyboard(IBinder token, Context context) {
        if (token == null) return;
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown forced.
        im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
