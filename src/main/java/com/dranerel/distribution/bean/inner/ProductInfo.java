/*
 * Product row; DistHaveShareActivity lists its itemTitle beside its commission formatted by
 * PriceFormatter.
 */
package com.dranerel.distribution.bean.inner;

import java.math.BigDecimal;

/**
 * 推广商品
 */
public class ProductInfo {
    public String itemCode;
    public String itemTitle;
    public String imgUrl;
    public float salePrice;
    public BigDecimal commission;
}
