/*
 * A page of collected products with startNum; each has a code, a title, a logo and a BigDecimal
 * sale price that keeps exact decimals.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class BeanUserCollectionPlist extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<Product> list;
    }

    public static class Product {
        public String itemCode;
        public String itemTitle;
        public String itemLogoUrl;
        public BigDecimal salePrice;
    }
}
