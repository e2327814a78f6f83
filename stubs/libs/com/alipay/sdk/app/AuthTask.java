// Plain stand-in for the Alipay SDK (a sign-in service, not rebuilt): every authorisation comes back refused (resultStatus 6001) unless a test's own call to setNextResult sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static String nextResultStatus;
    private static String nextResult;

    public AuthTask(Activity activity) {
    }

    /**
     * Sets the answer of the next authV2 call only, e.g. ("9000", "success=true&result_code=200&auth_code=X&user_id=Y");
     * later calls are refused again.
     */
    public static synchronized void setNextResult(String resultStatus, String result) {
        nextResultStatus = resultStatus;
        nextResult = result;
    }

    /** Answers with the keys resultStatus, result and memo. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> answer = new HashMap<>();
        synchronized (AuthTask.class) {
            answer.put("resultStatus", nextResultStatus == null ? "6001" : nextResultStatus);
            answer.put("result", nextResult == null ? "" : nextResult);
            nextResultStatus = null;
            nextResult = null;
        }
        answer.put("memo", "");
        return answer;
    }
}
