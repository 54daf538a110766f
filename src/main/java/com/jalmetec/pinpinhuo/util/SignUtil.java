/*
 * Each put method changes the caller's map in place, adding uid and timestamp before sign, so the
 * signature covers both of them along with the caller's own parameters.
 */
package com.jalmetec.pinpinhuo.util;

import com.jalmetec.pinpinhuo.entity.LoginInfo;
import com.jalmetec.pinpinhuo.tools.DES;

import java.util.Map;
import java.util.TreeMap;

/**
 * Adds the common request fields: uid of the logged-in user, timestamp and sign (MD5 of the method,
 * the MD5 of a payment password where one is given, and the sorted parameters).
 */
public class SignUtil {

    public static void putRequestParameterMUTT(String method, Map<String, String> params) {
        putRequestParameterMUTT(method, "", params);
    }

    public static void putRequestParameterMUTT(String method, String payPassword, Map<String, String> params) {
        params.put("uid", uid());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // payPassword must not be null; an empty one leaves only the method ahead of the
        // parameters.
        params.put("sign", sign(method + (payPassword.isEmpty() ? "" : DES.MD5(payPassword)), params));
    }

    public static void putRequestParameterUTMT(String method, Map<String, String> params) {
        putRequestParameterMUTT(method, params);
    }

    /**
     * Does the same for maps whose values are not all strings; each value enters the signature as
     * its toString text.
     */
    public static void putAnyParMUTT(String method, Map<String, Object> params) {
        params.put("uid", uid());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("sign", sign(method, params));
    }

    private static String uid() {
        LoginInfo info = UserUtils.getUserInfo();
        // Without a logged-in user or a uid, the uid is "" and is still signed.
        return info == null || info.getUid() == null ? "" : info.getUid();
    }

    private static String sign(String method, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(method);
        // Sorting by key makes the string independent of the map's order: method "m" with b=2 and
        // a=1 signs "ma=1&b=2&". An earlier sign entry is left out, so signing the same map again
        // does not nest it.
        for (Map.Entry<String, ?> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return DES.MD5(sb.toString());
    }
}
