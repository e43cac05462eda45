/*
 * Recommended products under data, each with a code, a title, a logo, two prices and a plu flag.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanProductRecommend extends BaseResponse {
    public Data data;

    public static class Data {
        public List<Product> list;
    }

    public static class Product {
        public String itemCode;
        public String itemTitle;
        public String itemLogoUrl;
        /**
         * Prices are float here, not BigDecimal as in BeanUserCollectionPlist.
         */
        public float salePrice;
        public float couponPrice;
        public boolean plu;

        /**
         * Plain getter for plu, named isPLU rather than isPlu.
         */
        public boolean isPLU() {
            return plu;
        }
    }
}
