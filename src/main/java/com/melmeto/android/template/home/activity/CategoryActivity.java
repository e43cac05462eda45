/*
 * Shows a grid of products for one channel and opens a product's detail on tap. onCreate sets the
 * title from getTitleText, builds the grid and calls loadProducts, which requests PAGE_SIZE
 * products for getChannelCode. Subclasses override those two hooks to show fixed channels. The
 * reply arrives as a BeanProductList EventBus event, received only while the screen is resumed,
 * and showProducts fills the adapter and toggles the empty text.
 */
package com.melmeto.android.template.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.ProductApi;
import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanProductList;
import com.melmeto.android.template.bean.inner.ProductItem;
import com.melmeto.android.template.home.adapter.ProductGridAdapter;
import com.melmeto.android.template.product.activity.ProductDetailActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 频道商品列表；其它商品列表页沿用它的布局和列表
 */
public class CategoryActivity extends ApActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
    public static final String EXTRA_CHANNEL_NAME = "EXTRA_CHANNEL_NAME";
    /**
     * Size of the single request; nothing here loads a second page.
     */
    protected static final int PAGE_SIZE = 20;
    protected ProductGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list_activity);
        ((TextView) findViewById(R.id.titleTV)).setText(getTitleText());
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ProductGridAdapter(this);
        GridView productGrid = (GridView) findViewById(R.id.productGV);
        productGrid.setAdapter(adapter);
        productGrid.setOnItemClickListener(this);
        loadProducts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    protected String getTitleText() {
        return getIntent().getStringExtra(EXTRA_CHANNEL_NAME);
    }

    protected String getChannelCode() {
        return getIntent().getStringExtra(EXTRA_CHANNEL_ID);
    }

    protected void loadProducts() {
        showLoading();
        ProductApi.loadService().getProductList(getChannelCode(), PAGE_SIZE);
    }

    public void onEvent(BeanProductList bean) {
        // Tagged replies belong to the home page.
        if (bean.extra == null) {
            // Only untagged replies get here, and null data becomes a null product list.
            showProducts(bean, bean.data == null ? null : bean.data.list);
        }
    }

    protected void showProducts(BaseResponse bean, List<ProductItem> products) {
        hideLoading();
        // A null list counts as failure, so the toast shows desc and the previous products stay.
        if (bean.isSuccessCode() && products != null) {
            adapter.setData(products);
        } else {
            // desc is shown as it is, even when blank, unlike the group screens' network-error
            // fallback.
            ToastHelper.show(this, bean.desc);
        }
        // Runs after either branch, so a failed first load with an empty adapter still shows the
        // empty text.
        findViewById(R.id.noDataTV).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The row comes from the adapter by the clicked position, and its itemCode is passed to
        // the detail screen.
        intent.putExtra(ProductDetailActivity.EXTRA_ITEM_CODE, adapter.getItem(position).itemCode);
        startActivity(intent);
    }
}
