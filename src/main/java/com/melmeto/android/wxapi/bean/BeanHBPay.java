/*
 * Response bean carrying a payment page URL and its session ID under data.
 */
package com.melmeto.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 支付页面地址及会话
 */
public class BeanHBPay extends BaseResponse {
    public Data data;

    public static class Data {
        public String URL;
        public String SESSIONID;
    }
}
