// Stand-in for Pgyer crash reporting (com.pgyersdk), not served here: reports go to the log, not to Pgyer.
package com.pgyersdk.crash;

import android.util.Log;

public class PgyCrashManager {
    public static void register() {
    }

    public static void reportCaughtException(Exception e) {
        Log.e("PgyCrashManager", "caught exception", e);
    }
}
