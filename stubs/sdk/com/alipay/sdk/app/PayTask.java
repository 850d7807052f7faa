// Stand-in for the Alipay SDK's PayTask, which no registry serves. Billing: no payment can be made
// here, so every order is answered as not paid (resultStatus 6001, left by the payer); it never
// answers "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * The outcome of paying the order, as "resultStatus={code};memo={text};result={}". Blocks the
     * calling thread, which must not be the main thread.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
