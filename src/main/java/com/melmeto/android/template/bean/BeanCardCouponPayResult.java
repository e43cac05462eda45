/*
 * Plain pair of a callback function name and its result string, both set through the constructor.
 */
package com.melmeto.android.template.bean;

public class BeanCardCouponPayResult {

    public BeanCardCouponPayResult(String funName, String result) {
        this.cbFunname = funName;
        this.result = result;
    }

    public String cbFunname;
    public String result;
}
