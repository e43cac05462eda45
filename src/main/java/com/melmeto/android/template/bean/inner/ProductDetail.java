package com.melmeto.android.template.bean.inner;

import android.text.TextUtils;

import java.util.List;

public class ProductDetail {
    public String itemCode;
    public String itemTitle;
    public List<String> imageList;
    public float marketPrice;
    public float salePrice;
    public int inventory;
    public int maxBuyCount;
    public String country;
    public String warehouseName;
    public String deliveryTime;
    public String recommend;
    public String taxdesc;
    public String brandId;
    /**
     * "Y" when the product has a single spec.
     */
    public String single;
    public List<ProductDetailAttr> attrList;
    public List<ActivityInfo> salesPromotion;
    public String useCouponText;
    public String freightFreeText;
    /**
     * Flash-sale start; it and activityEndTime are "yyyy-MM-dd HH:mm:ss".
     */
    public String activityBeginTime;
    public String activityEndTime;
    public float activityPrice;
    public String activityLinkUrl;

    /**
     * True when the product is in a flash sale, i.e. it has both sale times.
     */
    public boolean isAct() {
        return !TextUtils.isEmpty(activityBeginTime) && !TextUtils.isEmpty(activityEndTime);
    }

    public static class ActivityInfo {
        public String activityType;
        public String activityTitle;
        public String activityLinkUrl;
    }
}
