/*
 * One item of an order preview; price and quantity are BigDecimal, so sums avoid float rounding.
 */
package com.melmeto.android.template.bean.inner;

import java.math.BigDecimal;

public class PreOrderItem {
    public String itemCode;
    public String itemTitle;
    public String mainIcon;
    public BigDecimal salePrice;
    public BigDecimal buyNum;
}
