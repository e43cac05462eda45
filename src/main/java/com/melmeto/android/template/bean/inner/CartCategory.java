package com.melmeto.android.template.bean.inner;

import java.util.List;

/**
 * One named group of cart lines; each group is paid as a separate order.
 */
public class CartCategory {
    public String name;
    public List<CartProduct> list;
}
