/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as lowercase hex.
 */
package com.prinelio.base_code.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * desc: 密码加密：UTF-8 字节的 MD5，小写十六进制。PasswordUtil、PasswordUtils 与此相同
 */
public class EncryptUtil {

    public static String encrypt(String s) {
        try {
            // A null argument throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte positive, so for example byte -1 becomes "ff";
                // the 16-byte digest always yields 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
