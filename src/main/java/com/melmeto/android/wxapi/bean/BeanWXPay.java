/*
 * Response bean whose data is a WechatPay holding the signed payment fields.
 */
package com.melmeto.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.wxapi.bean.inner.WechatPay;

/**
 * 微信支付签名结果
 */
public class BeanWXPay extends BaseResponse {
    public WechatPay data;
}
