package com.jalmetec.pinpinhuo.util;

/** Click debounce: true when the last accepted click is at least DELAY ms ago (and accepts this one). */
public class ButtonDelayUtil {
    private static final long DELAY = 500;
    private static long lastClick;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < DELAY) return false;
        lastClick = now;
        return true;
    }
}
