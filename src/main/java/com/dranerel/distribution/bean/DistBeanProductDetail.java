/*
 * Carries one product's detail: code, title, image list, prices, purchase limit, stock, country,
 * warehouse, delivery time, recommendation and tax text.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 推广商品详情
 */
public class DistBeanProductDetail extends BaseResponse {
    public Data data;

    public static class Data {
        public String itemCode;
        public String itemTitle;
        public List<String> imageList;
        /**
         * Prices are floats here, unlike the BigDecimal amounts in the account and coupon replies.
         */
        public float marketPrice;
        public float salePrice;
        public int maxBuyCount;
        public int inventory;
        public String country;
        public String warehouseName;
        public String deliveryTime;
        public String recommend;
        public String taxdesc;
    }
}
