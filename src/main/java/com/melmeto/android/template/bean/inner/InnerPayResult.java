package com.melmeto.android.template.bean.inner;

/**
 * Event posted by PayService when polling ends: isSuccess stays false unless the server reported
 * the payment done.
 */
public class InnerPayResult {
    public boolean isSuccess;
}
