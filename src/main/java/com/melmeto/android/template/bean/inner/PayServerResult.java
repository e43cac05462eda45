/*
 * Payment status reply from the server, with a groupOpenId string alongside it.
 */
package com.melmeto.android.template.bean.inner;

public class PayServerResult {
    /**
     * "SUCCESS" once paid.
     */
    public String payStatus;
    public String groupOpenId;
}
