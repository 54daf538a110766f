/*
 * Provides EditText and soft keyboard helpers: focusing a field and asking for the keyboard,
 * hiding the keyboard of the focused view, and adding an input filter that strips a banned
 * substring. Only setEditGetFocus is @JvmStatic, so Java callers reach the other two through
 * INSTANCE.
 */
package com.jalmetec.pinpinhuo.util

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Soft keyboard helpers. */
object SoftInputUtil {

    /** Focuses the field and shows the keyboard for it. */
    @JvmStatic
    fun setEditGetFocus(editText: EditText, activity: Activity) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftKeyboard(activity: Activity) {
        // With no focused view there is no window token, so nothing is hidden.
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Drops every occurrence of banned from what is typed or pasted. */
    fun setEditBanText(editText: EditText, banned: String) {
        // The filter is appended, so existing filters such as a length limit stay in place.
        editText.filters = editText.filters + InputFilter { source, start, end, _, _, _ ->
            val s = source.subSequence(start, end).toString()
            // Returning null accepts the input unchanged; pasting "a b" with a banned " " inserts
            // "ab".
            if (s.contains(banned)) s.replace(banned, "") else null
        }
    }
}
