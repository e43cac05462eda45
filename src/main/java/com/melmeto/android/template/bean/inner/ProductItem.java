package com.melmeto.android.template.bean.inner;

/**
 * A product in a list. Prices are numeric strings.
 */
public class ProductItem {
    public String itemCode;
    public String itemTitle;
    public String itemLogoUrl;
    public String country;
    public String salePrice;
    public String marketPrice;
    public int inventory;
    public int maxBuyCount;
}
