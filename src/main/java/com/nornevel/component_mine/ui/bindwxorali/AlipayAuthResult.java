/*
 * Parses Alipay's auth result: it stores resultStatus and splits the result query string into a
 * key/value map. A null raw map or result string leaves the fields empty, so every getter returns
 * null.
 */
package com.nornevel.component_mine.ui.bindwxorali;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the map that AuthTask.authV2 answers: "resultStatus", "memo" and "result", where result is
 * a query string such as "success=true&result_code=200&auth_code=xxx&user_id=xxx". With
 * removeBrackets the values lose the quotes around them.
 */
public class AlipayAuthResult {
    private String resultStatus;
    private Map<String, String> result = new HashMap<>();

    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String raw = rawResult.get("result");
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            // A pair with no '=' or an empty key is skipped; for example, "flag" and "=x" are both
            // dropped.
            if (i <= 0) {
                continue;
            }
            // Only the first '=' splits the pair, so "a=b=c" gives key a and value "b=c".
            String value = pair.substring(i + 1);
            // length > 1 stops a lone quote character from being stripped, since it both starts
            // and ends with a quote.
            if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // With a duplicate key, the last value wins.
            result.put(pair.substring(0, i), value);
        }
    }

    public String resultStatus() {
        return resultStatus;
    }

    public String resultCode() {
        return result.get("result_code");
    }

    public String userId() {
        return result.get("user_id");
    }

    public String authCode() {
        return result.get("auth_code");
    }
}
