// Stand-in for Stetho, the debug-only inspection bridge for desktop Chrome (the served one needs the old
// support library); there is no browser to attach here, so it starts nothing.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
