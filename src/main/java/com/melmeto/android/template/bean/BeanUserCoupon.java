/*
 * A page of the user's coupons with startNum. Each coupon has a BigDecimal fee, title and
 * description text, a time range, an isValid flag, an offline marker and a code.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class BeanUserCoupon extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<CouponItem> list;
    }

    public static class CouponItem {
        public BigDecimal couponFee;
        public String title;
        public String desc;
        /**
         * Times are "yyyy-MM-dd HH:mm:ss".
         */
        public String startTime;
        /**
         * Same format as startTime; in this fixed-width format, string order matches time order,
         * so "2020-01-02 00:00:00" sorts after "2020-01-01 23:59:59".
         */
        public String endTime;
        public boolean isValid;
        /**
         * "Y" for an offline coupon.
         */
        public String offline;
        public String couponCode;
    }
}
