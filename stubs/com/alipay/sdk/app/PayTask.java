/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service that is not served
 * here. It takes no payment: every pay() answers unpaid, with the result text the SDK's callers parse.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={未支付};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    /**
     * A fixed text here; Alipay's PayTask returns the version of its SDK.
     */
    public String getVersion() {
        return "stand-in";
    }
}
