package com.qualelio.vrpdlplayer.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex characters (password hashing and the request signature tk).
 */
public class Md5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** MD5 of the UTF-8 bytes of text; null is hashed as the empty string. */
    public static String md5(String text) {
        // UTF-8 is fixed so the digest does not depend on the device's default charset.
        byte[] input = (text == null ? "" : text).getBytes(Charset.forName("UTF-8"));
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
        byte[] hash = digest.digest(input);
        char[] out = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            // Bytes are signed, so the mask after the shift is needed; high nibble first, e.g.
            // 0xAB -> "ab".
            out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[hash[i] & 0x0f];
        }
        return new String(out);
    }
}
