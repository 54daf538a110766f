// Stand-in for LitePal (org.litepal), not served here: a small replacement over Android's SQLite that keeps
// the application context for Connector.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
