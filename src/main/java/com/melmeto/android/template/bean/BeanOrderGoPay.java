/*
 * Data holds two strings, payNo and needpay; the amount is text, not a number.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanOrderGoPay extends BaseResponse {
    public Data data;

    public static class Data {
        public String payNo;
        public String needpay;
    }
}
