/*
 * Response model for a payment verification call, where data.result reports the outcome as a
 * string code.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 支付验证结果类
 */
public class AffoBeanPayResult extends BaseResponse {
    public static class AffoPayResultInfo {
        public String result;       //0表示支付成功，1表示支付失败
    }
    public AffoPayResultInfo data;
}
