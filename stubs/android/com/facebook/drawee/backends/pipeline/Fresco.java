// Stand-in for Fresco: the served one's initialize crashes in the host (SoLoader loads native code),
// and the app draws no Drawee views, so there is nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    public static void initialize(Context context) {
    }
}
