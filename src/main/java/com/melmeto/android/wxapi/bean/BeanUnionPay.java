/*
 * Response bean wrapping a single tn string inside its nested data object.
 */
package com.melmeto.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 银联支付流水号
 */
public class BeanUnionPay extends BaseResponse {
    public Data data;

    public static class Data {
        public String tn;
    }
}
