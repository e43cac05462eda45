/*
 * Product list for either a marketing activity or a category, built on CategoryActivity. The title
 * is the category name from the intent. loadProducts requests the first page of PAGE_SIZE items,
 * and the search reply is handed to showProducts.
 */
package com.melmeto.android.template.product.activity;

import android.text.TextUtils;

import com.dranerel.lib.api.HomeRequest;
import com.dranerel.lib.api.ProductApi;
import com.melmeto.android.template.bean.BeanProductSearchItemList;
import com.melmeto.android.template.home.activity.CategoryActivity;
import com.melmeto.android.template.product.view.ProductSortFilterView;

/**
 * 营销活动（EXTRA_ACT_ID）或二级分类的商品列表
 */
public class ProductActivity extends CategoryActivity {
    public static final String EXTRA_ACT_ID = "EXTRA_ACT_ID";
    public static final String EXTRA_FUN_ID = "EXTRA_FUN_ID";
    public static final String EXTRA_CATE_ID = "EXTRA_CATE_ID";
    public static final String EXTRA_CATE_NAME = "EXTRA_CATE_NAME";

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra(EXTRA_CATE_NAME);
    }

    @Override
    protected void loadProducts() {
        showLoading();
        String actId = getIntent().getStringExtra(EXTRA_ACT_ID);
        // A non-empty activity id takes precedence. Otherwise the category and fun ids from the
        // intent drive a category search sorted by date with no filter.
        if (!TextUtils.isEmpty(actId)) {
            HomeRequest.loadService().getProductList(actId, 0, PAGE_SIZE);
        } else {
            ProductApi.loadService().searchProductsByCategory(ProductSortFilterView.SORT_BY_DATE, ProductSortFilterView.FILTER_ALL,
                    0, PAGE_SIZE, getIntent().getStringExtra(EXTRA_CATE_ID), getIntent().getStringExtra(EXTRA_FUN_ID));
        }
    }

    public void onEvent(BeanProductSearchItemList bean) {
        // A reply without data passes a null list to showProducts.
        showProducts(bean, bean.data == null ? null : bean.data.list);
    }
}
