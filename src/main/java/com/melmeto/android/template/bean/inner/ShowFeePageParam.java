/*
 * Checkout input naming an item and a quantity; startOrder fills it with quantity 1.
 */
package com.melmeto.android.template.bean.inner;

public class ShowFeePageParam {
    public int buyNum;
    public String itemCode;
}
