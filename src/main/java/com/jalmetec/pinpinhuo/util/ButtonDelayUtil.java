package com.jalmetec.pinpinhuo.util;

/** Click debounce: true when the last accepted click is at least DELAY ms away (and accepts this one); a clock set back doesn't lock clicks out. */
public class ButtonDelayUtil {
    private static final long DELAY = 500;
    private static long lastClick = Long.MIN_VALUE / 2;

    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClick) < DELAY) return false;
        lastClick = now;
        return true;
    }
}
