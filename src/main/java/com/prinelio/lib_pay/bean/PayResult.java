/*
 * Splits the pay result string into name={value} items and keeps the resultStatus and result
 * values. Other items such as memo are ignored, and a null string leaves both fields null.
 */
package com.prinelio.lib_pay.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the string that PayTask.pay answers: "resultStatus={9000};result={...};memo={...}".
 */
public class PayResult {
    /**
     * A value ends only at a closing brace followed by ";name={" or the end of input, so braces
     * inside a value do not cut it short; DOTALL lets values span lines.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        Matcher m = ITEM.matcher(raw);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
