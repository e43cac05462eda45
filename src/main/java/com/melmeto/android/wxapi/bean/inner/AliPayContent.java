/*
 * Plain holder pairing an order string, prestr, with its sign.
 */
package com.melmeto.android.wxapi.bean.inner;

/**
 * 支付宝订单串及其签名
 */
public class AliPayContent {
    public String sign;
    public String prestr;
}
