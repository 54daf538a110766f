/*
 * Two static helpers that share only constants and need no call order: one builds a random string
 * and the other a hash-based signature over request parameters.
 */
package com.jalmetec.pinpinhuo.util;

import com.jalmetec.pinpinhuo.tools.DES;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * WeChat Pay app request helpers: nonce and the MD5 signature (sorted k=v pairs, then the merchant key).
 */
public class WXUtils {
    private static final String MCH_KEY = "YOUR_WX_MCH_KEY";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String getRandomStr() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // Each of the 32 characters is drawn uniformly from the 62 in CHARS, so every call gives a
        // fresh string of fixed length.
        for (int i = 0; i < 32; i++) sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        return sb.toString();
    }

    public static String getSignStr(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            // Null values, empty strings and the sign key itself are skipped, and TreeMap orders
            // keys by String.compareTo, so {b=2, a=1, c="", sign=X} becomes "a=1&b=2&key=" plus
            // MCH_KEY before hashing.
            if (e.getValue() != null && !"".equals(e.getValue()) && !"sign".equals(e.getKey()))
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return DES.MD5(sb.append("key=").append(MCH_KEY).toString()).toUpperCase();
    }
}
