/*
 * Looks up a key in the private "pph" file with the getter that matches the default's boxed type.
 * Any other default, including null, is read as a string.
 */
package com.jalmetec.pinpinhuo.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads the app's "pph" preferences (the file BaseActivity.putString writes); the type follows the default. */
public class SharedPreferencesUtil {

    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences("pph", Context.MODE_PRIVATE);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        // A default of another type is turned into its text, so a Double default of 1.5 is looked
        // up with "1.5".
        return sp.getString(key, def == null ? null : def.toString());
    }
}
