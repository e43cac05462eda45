/*
 * Search results built on CategoryActivity. onCreate shows the search and sort bars and wires a
 * sort/filter view whose changes store the new keys and reload. loadProducts searches by category
 * when the intent carries categId, and by word otherwise. Each result arrives as a
 * BeanProductSearchItemList for showProducts.
 */
package com.melmeto.android.template.product.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dranerel.lib.api.ProductApi;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanProductSearchItemList;
import com.melmeto.android.template.home.activity.CategoryActivity;
import com.melmeto.android.template.product.view.ProductSortFilterView;

/**
 * 搜索结果：关键词或分类（categId、secondCategId）下的商品，可排序和筛选
 */
public class ProductSearchResultActivity extends CategoryActivity implements ProductSortFilterView.OnFilterChangeListener {
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_HOT_SEARCH = "EXTRA_HOT_SEARCH";
    /**
     * Sort is by date with no filter until the filter view reports a change.
     */
    private String sortKey = ProductSortFilterView.SORT_BY_DATE;
    private String filterKey = ProductSortFilterView.FILTER_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.sortBarLL).setVisibility(View.VISIBLE);
        findViewById(R.id.searchLL).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.searchET)).setHint(getIntent().getStringExtra(EXTRA_HOT_SEARCH));
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with the current text and sort and filter keys.
                loadProducts();
            }
        });
        ProductSortFilterView sortFilterView = new ProductSortFilterView(this);
        sortFilterView.reset();
        sortFilterView.setOnFilterChangeListener(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.product_search_title);
    }

    /**
     * A category search loads at once; a word search takes the typed word, or else the hot word
     * of the link (shown as the hint), which loads as the screen opens.
     */
    @Override
    protected void loadProducts() {
        // Plain string keys, unlike the EXTRA_ constants above.
        String categId = getIntent().getStringExtra("categId");
        if (!TextUtils.isEmpty(categId)) {
            showLoading();
            ProductApi.loadService().searchProductsByCategory(sortKey, filterKey, 0, PAGE_SIZE, categId,
                    getIntent().getStringExtra("secondCategId"));
            return;
        }
        EditText searchText = (EditText) findViewById(R.id.searchET);
        // The typed text is trimmed, so input of only spaces counts as empty.
        String word = searchText.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            word = getIntent().getStringExtra(EXTRA_HOT_SEARCH);
        }
        // With neither a typed word nor a hot word, nothing is requested and no loading shows.
        if (!TextUtils.isEmpty(word)) {
            showLoading();
            ProductApi.loadService().searchProducts(sortKey, filterKey, 0, PAGE_SIZE, word);
        }
    }

    @Override
    public void onFilterChanged(String sortKey, String filterKey) {
        this.sortKey = sortKey;
        this.filterKey = filterKey;
        loadProducts();
    }

    public void onEvent(BeanProductSearchItemList bean) {
        showProducts(bean, bean.data == null ? null : bean.data.list);
    }
}
