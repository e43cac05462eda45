/*
 * The reply's data is a list of card pay types, each with a balance, a rate, a bind flag and an
 * optional activity. Money values use BigDecimal, so amounts keep exact decimals. An activity
 * carries one threshold and discount pair, and also a discountList of such pairs.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

/**
 * Card pay types (prepaid card, VIP card) for checkout.
 */
public class BeanOrderCardPayType extends BaseResponse {
    public List<PayTypeItem> data;

    public static class PayTypeItem {
        public String payType;
        public String isBind;
        public PayActInfo act;
        public BigDecimal balance;
        public BigDecimal rate;
    }

    public static class PayActInfo {
        /**
         * "stair" or "common".
         */
        public String activityType;
        public BigDecimal thresholdAmount;
        public BigDecimal discountAmount;
        public List<DiscountListItem> discountList;
    }

    public static class DiscountListItem {
        public BigDecimal thresholdAmount;
        public BigDecimal discountAmount;
    }
}
