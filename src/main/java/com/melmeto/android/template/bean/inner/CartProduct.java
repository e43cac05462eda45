package com.melmeto.android.template.bean.inner;

import java.math.BigDecimal;

/**
 * One cart line. isLike and selectFlag are "Y" or "N".
 */
public class CartProduct {
    public String cid;
    public String itemCode;
    public String itemTitle;
    public String mainIcon;
    public BigDecimal salePrice;
    public BigDecimal num;
    public int maxBuy;
    public int inventory;
    public String isLike;
    public String selectFlag;
    public String pprd;
}
