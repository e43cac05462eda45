package com.melmeto.android.template.product.activity;

/**
 * The same detail screen under a second name: related products open the one not showing, so two
 * details can stand one on the other.
 */
public class ProductDetailActivityOther extends ProductDetailActivity {
}
