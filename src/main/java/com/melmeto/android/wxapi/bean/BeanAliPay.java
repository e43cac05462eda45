/*
 * The response bean of the Alipay signing call, with the signed content under data.content.
 */
package com.melmeto.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.wxapi.bean.inner.AliPayContent;

/**
 * 支付宝支付签名结果
 */
public class BeanAliPay extends BaseResponse {
    public Data data;

    public static class Data {
        public AliPayContent content;
    }
}
