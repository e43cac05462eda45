package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.ActivityCutDetail;
import com.melmeto.android.template.bean.inner.PreOrderItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * Checkout preview: items, fees and promotions for the chosen address and coupon.
 */
public class BeanPreOrderInfo extends BaseResponse {
    public Data data;

    public static class Data {
        public List<ItemGroup> list;
        public String couponCode;
        public BigDecimal couponFee;
        /**
         * Sent back unchanged with the next preview request.
         */
        public String orderinfo;
        /**
         * "Y" when the receiver's ID card number is needed.
         */
        public String checkIdCard;
        public BigDecimal totalFreight;
        public BigDecimal totalTallage;
        public BigDecimal totalProductPrice;
        public BigDecimal totalNeedPay;
        public BigDecimal totalDiscountPrice;
        public BigDecimal defaultMinimumPay;
        public List<ActivityCutDetail> salesPromotion;
    }

    public static class ItemGroup {
        public List<PreOrderItem> itemList;
    }
}
