/*
 * Detail of one card-coupon order under data. Its fields match
 * BeanOrderCardCouponList.CardCouponItem, plus payStatus and payTime.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanOrderCardCouponDetail extends BaseResponse {
    public DetailInfo data;

    public static class DetailInfo {
        public String sellCouponOrderNo;
        public String createTime;
        public String orderStatus;
        public String payStatus;
        public String payTime;
        public String title;
        /**
         * Prices, counts and money arrive as strings, so parse them before any arithmetic.
         */
        public String unitPrice;
        public String buyNumber;
        public String mainIcon;
        public String payMoney;
        public String expireTime;
        public String goPayLink;
    }
}
