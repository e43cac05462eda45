/*
 * Holder for a single success flag, which is false until set.
 */
package com.melmeto.android.afudaojia.bean;

public class AffoInnerPayException {
    public boolean isSuccess;

    public AffoInnerPayException() {
    }
}
