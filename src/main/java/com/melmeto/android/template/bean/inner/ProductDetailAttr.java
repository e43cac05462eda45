/*
 * One product attribute value: a numeric id and its display text.
 */
package com.melmeto.android.template.bean.inner;

public class ProductDetailAttr {
    public int proAttrValueId;
    public String proAttrValue;
}
