/*
 * A page of offline coupons with startNum. Each item adds subTitle, remark and trackData to the
 * fields of BeanUserCoupon.CouponItem but has no couponCode.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class BeanUserOfflineCoupon extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<CouponItem> list;
    }

    public static class CouponItem {
        public BigDecimal couponFee;
        public String title;
        public String subTitle;
        public String desc;
        public String remark;
        public String startTime;
        public String endTime;
        public boolean isValid;
        /**
         * Same marker as the offline field in BeanUserCoupon.
         */
        public String offline;
        /**
         * The barcode text; also the key for sharing and use checks.
         */
        public String trackData;
    }
}
