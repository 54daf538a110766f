package com.jalmetec.pinpinhuo.util;

import java.util.regex.Pattern;

/** Text helpers: empty checks, defaults, masking and input validation. */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Also takes amounts (ConfirmShoppingOrderActivity): any non-null value with a non-empty text. */
    public static boolean isNotEmpty(Object s) {
        return s != null && !isEmpty(s.toString());
    }

    /** The text of s, or "" for null. */
    public static String getText(Object s) {
        return s == null ? "" : s.toString();
    }

    /** s, or def when s is null or empty. */
    public static String getText(String s, String def) {
        return isEmpty(s) ? def : s;
    }

    /** Keeps the first keep characters and replaces each one after them with mask. */
    public static String hiddenEndStr(String s, String mask, int keep) {
        if (s == null || s.length() <= keep) return s;
        StringBuilder sb = new StringBuilder(s.substring(0, keep));
        for (int i = keep; i < s.length(); i++) sb.append(mask);
        return sb.toString();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNum(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Only Chinese characters, at least one. */
    public static boolean isChinese(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5]+");
    }

    public static boolean isContainChinese(String s) {
        return s != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(s).find();
    }

    /** Only Latin letters, at least one. */
    public static boolean isAlpha(String s) {
        return s != null && s.matches("[a-zA-Z]+");
    }

    /** True when s holds a character other than letters, digits and Chinese characters. */
    public static boolean isSpecialChar(String s) {
        return s != null && Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]").matcher(s).find();
    }
}
