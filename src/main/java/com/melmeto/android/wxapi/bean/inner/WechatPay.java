/*
 * Wraps the signed WeChat payment fields in a nested content object.
 */
package com.melmeto.android.wxapi.bean.inner;

/**
 * 微信支付签名数据
 */
public class WechatPay {
    public WechatPayContent content;

    public static class WechatPayContent {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * Leading underscore because package is a reserved word in Java.
         */
        public String _package;
        public String nonceStr;
        public String timestamp;
        public String sign;
    }
}
