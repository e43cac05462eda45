/*
 * Carries a page of coupons that can be given out. Each coupon has a code, a face value, texts, a
 * validity window and an offline flag.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * 可兑换(派发)的代金券列表
 */
public class DistBeanDispatchCoupon extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<BeanDispatchCouponInfo> list;
    }

    public static class BeanDispatchCouponInfo {
        public String couponCode;
        /**
         * Face value as BigDecimal, so money keeps exact decimals.
         */
        public BigDecimal couponFee;
        public String title;
        public String desc;
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        public String startTime;
        public String endTime;
        /**
         * "Y" for a coupon used in the stores.
         */
        public String offline;
    }
}
