/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters; md5Short keeps
 * characters 9 to 24 of that result.
 */
package com.zenvono.pay.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 32 位小写 MD5
     */
    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte such as -1 into 255, so %02x prints "ff" rather
                // than a sign-extended value. Single-digit values are zero-padded, so 10 prints
                // "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 16 位 MD5：32 位小写 MD5 的第 9 到 24 位
     */
    public static String md5Short(String s) {
        return md5(s).substring(8, 24);
    }
}
