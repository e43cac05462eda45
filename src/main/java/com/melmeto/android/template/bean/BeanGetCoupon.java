/*
 * Response whose data, a ChannelCouponInfo, carries a result string and a text string.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanGetCoupon extends BaseResponse {

    public ChannelCouponInfo data;

    public static class ChannelCouponInfo {
        public String result;
        public String text;
    }
}
