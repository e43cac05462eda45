package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanSignPage extends BaseResponse {
    public Data data;

    public static class Data {
        /** Points the user holds. */
        public int point;
        /** Whether the user has signed in today. */
        public boolean isSign;
        /** Coupons the points can be swapped for. */
        public List<Coupon> coupons;
    }

    public static class Coupon {
        /** Sent back by swappingCoupon. */
        public int type;
        public String title;
        public int needPoint;
    }
}
