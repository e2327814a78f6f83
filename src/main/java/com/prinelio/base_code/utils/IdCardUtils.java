/*
 * Checks an 18-character ID string for format, birth date and check character.
 */
package com.prinelio.base_code.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * desc: 18 位身份证号校验：出生日期和校验位
 */
public class IdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isIdCard(String idCard) {
        // The pattern requires a non-zero first digit, 16 more digits and a final digit or X in
        // either case.
        if (idCard == null || !idCard.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as 20230230, which would otherwise roll
        // over into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            if (birthday.after(new Date()) || Integer.parseInt(idCard.substring(6, 10)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by the weight at the same position.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder picks the expected last character, for example a sum of 23 gives remainder
        // 1 and expects '0'; a lowercase x is accepted.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
