/*
 * Recommended-products list built on CategoryActivity. loadProducts requests the first PAGE_SIZE
 * recommendations, and the reply goes to showProducts, with a null list when it carries no data.
 */
package com.melmeto.android.template.product.activity;

import com.dranerel.lib.api.UserApiClient;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanUserProductRecommend;
import com.melmeto.android.template.home.activity.CategoryActivity;

/**
 * 选品：为用户推荐的商品
 */
public class ProductSelectActivityNew extends CategoryActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.product_select_title);
    }

    @Override
    protected void loadProducts() {
        showLoading();
        UserApiClient.loadService().getProductRecommend(0, PAGE_SIZE);
    }

    public void onEvent(BeanUserProductRecommend bean) {
        showProducts(bean, bean.data == null ? null : bean.data.list);
    }
}
