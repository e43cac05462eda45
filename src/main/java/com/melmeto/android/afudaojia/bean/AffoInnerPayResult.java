/*
 * Holder for a payment outcome flag, initialized explicitly to false.
 */
package com.melmeto.android.afudaojia.bean;

public class AffoInnerPayResult {
    public boolean isSuccess = false;

    public AffoInnerPayResult() {
    }
}
