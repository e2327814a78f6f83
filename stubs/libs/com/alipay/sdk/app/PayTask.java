// Plain stand-in for the Alipay SDK (a billing service, not rebuilt): every payment comes back unpaid (resultStatus 6001, cancelled) unless a test's own call to setNextResultStatus sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Sets the resultStatus of the next pay call only (e.g. "9000" paid, "8000" pending); later calls answer 6001 again. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** Answers in the SDK's form resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus == null ? "6001" : nextResultStatus;
            nextResultStatus = null;
        }
        return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户取消" : "") + "};result={}";
    }
}
