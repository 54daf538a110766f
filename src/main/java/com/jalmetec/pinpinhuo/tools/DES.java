/*
 * Static helpers: encode DES-encrypts UTF-8 text under a key and returns hex, MD5 hashes UTF-8
 * text to hex, and both use hex for the output. Checked crypto exceptions are rethrown as
 * IllegalStateException, so callers never handle a checked exception.
 */
package com.jalmetec.pinpinhuo.tools;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding with the first 8 bytes of the key, as upper-case hex; MD5 as lower-case hex.
 */
public class DES {
    public static final String DESKey = "YOUR_DES_KEY";

    public static String encode(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Arrays.copyOf fixes the key at 8 bytes, so a 5-byte key gets three zero bytes
            // appended and a 12-byte key loses its last four. A null key throws
            // NullPointerException.
            byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"));
            return hex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))).toUpperCase();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String MD5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // %02x applied to a Byte prints two unsigned digits, so -1 becomes ff and 10 becomes 0a.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
