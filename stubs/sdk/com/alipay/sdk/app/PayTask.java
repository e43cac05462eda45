// Stand-in for the Alipay SDK's PayTask (old SDK, no registry serves it): answers that the user cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /**
     * The pay answer, in the SDK's "resultStatus={..};memo={..};result={..}" form: 6001, the user cancelled.
     * Only a test sets another, e.g. "resultStatus={9000};memo={};result={}" (paid).
     */
    public static String result = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return result;
    }

    /** No Alipay account is on this phone. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
