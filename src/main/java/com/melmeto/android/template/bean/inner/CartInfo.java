/*
 * The whole cart: a list of CartCategory groups, each holding its own lines.
 */
package com.melmeto.android.template.bean.inner;

import java.util.List;

public class CartInfo {
    public List<CartCategory> list;
}
