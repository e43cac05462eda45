package com.melmeto.android.wxapi.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 翼支付签名结果: data is the order string handed to BestPay as is.
 */
public class BeanBestPay extends BaseResponse {
    public String data;
}
