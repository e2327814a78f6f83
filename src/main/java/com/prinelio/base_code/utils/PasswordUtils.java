/*
 * Delegates to EncryptUtil.encrypt under the name encode.
 */
package com.prinelio.base_code.utils;

/**
 * desc: 密码加密，与 EncryptUtil.encrypt 相同，注册和登录的结果一致
 */
public class PasswordUtils {

    public static String encode(String s) {
        return EncryptUtil.encrypt(s);
    }
}
