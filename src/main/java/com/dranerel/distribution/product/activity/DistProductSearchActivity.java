/*
 * Lets the user find products through one list that holds main categories, sub-categories or
 * product results, all kept as plain Objects. onCreate sends the hot-word request and then one of
 * two list requests: the main-category list, or the sub-categories of EXTRA_CATEG_ID when that
 * extra is given. Their replies come back through the onEvent methods, matched by bean type, which
 * fill the list or the hot-word line. Taps move down the chain: a main category loads its
 * sub-categories, a sub-category runs a product search, and a product opens
 * DistProductDetailActivity. The categId field ties these steps together: a main-category tap sets
 * it, text and hot-word searches clear it, and every search sends it along.
 */
package com.dranerel.distribution.product.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanCategoryMainList;
import com.dranerel.distribution.bean.DistBeanCategorySecondList;
import com.dranerel.distribution.bean.DistBeanHotSearch;
import com.dranerel.distribution.bean.DistBeanProductSearchList;
import com.dranerel.distribution.bean.inner.ProductInfo;
import com.dranerel.lib.api.ProductRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.template.bean.inner.CategoryMainItem;
import com.melmeto.android.template.bean.inner.CategorySecondItem;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Finds products to promote: by the typed text or a hot word, or through a category (EXTRA_CATEG_ID
 * starts in one) and its sub-category. A product opens its detail.
 */
public class DistProductSearchActivity extends ApActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Page size sent with every search; each search passes 0 beside it, so no later page is ever
     * requested.
     */
    private static final int PAGE_SIZE = 20;
    private static final int HOT_SEARCH_TYPE = 1;
    private EditText searchEdit;
    private TextView hotText;
    /**
     * Filled by the hot-search reply and null until then, so tapping the hot line does nothing
     * before that reply arrives.
     */
    private String[] hotWords;
    /**
     * Main category that the next search is limited to; null or empty means no category id is
     * sent.
     */
    private String categId;
    /**
     * Typed as Object because the list shows three kinds of item; convert and onItemClick tell
     * them apart with instanceof.
     */
    private CommonAdapter<Object> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_product_search_activity);
        // Registered before the requests below are sent, so their replies reach the onEvent
        // methods; onDestroy undoes this.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_product_search_title);
        searchEdit = (EditText) findViewById(R.id.searchET);
        hotText = (TextView) findViewById(R.id.hotTV);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.searchBtn).setOnClickListener(this);
        hotText.setOnClickListener(this);
        adapter = new CommonAdapter<Object>(context, R.layout.dist_list_item) {
            @Override
            protected void convert(AdapterHelper helper, Object item) {
                // The image shows only for products, and the description is blanked first so
                // category rows show none.
                helper.setVisible(R.id.imageSDV, item instanceof ProductInfo);
                helper.setText(R.id.descTV, "");
                if (item instanceof ProductInfo) {
                    ProductInfo product = (ProductInfo) item;
                    ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.imageSDV), product.imgUrl);
                    helper.setText(R.id.nameTV, product.itemTitle);
                    // Price and commission share one line, joined by two spaces; the commission
                    // goes through formatYuan, while the sale price is passed as it is.
                    helper.setText(R.id.descTV, getString(R.string.dist_product_detail_discount, product.salePrice) + "  "
                            + getString(R.string.dist_product_commission, PriceFormatter.formatYuan(product.commission)));
                } else if (item instanceof CategoryMainItem) {
                    helper.setText(R.id.nameTV, ((CategoryMainItem) item).categName);
                } else {
                    helper.setText(R.id.nameTV, ((CategorySecondItem) item).categName);
                }
            }
        };
        ListView listView = (ListView) findViewById(R.id.dataLV);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ProductRequest.loadService().getHotSearch2(HOT_SEARCH_TYPE);
        // With an id, the screen opens one level down at that category's sub-categories, and keeps
        // the id for the searches that follow.
        categId = getIntent().getStringExtra("EXTRA_CATEG_ID");
        if (TextUtils.isEmpty(categId)) {
            ProductRequest.loadService().getCategoryList();
        } else {
            ProductRequest.loadService().getSecondCategoryList(categId);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void search(String text, String secondCategId) {
        showLoading();
        // Example: opened with EXTRA_CATEG_ID 7, tapping sub-category 12 sends
        // searchProducts(null, null, "7", "12", 0, 20); a typed search instead sends the text with
        // both category ids null, because onClick clears categId first.
        ProductRequest.loadService().searchProducts(text, null, categId, secondCategId, 0, PAGE_SIZE);
    }

    private void show(List<?> items) {
        // Copied into an ArrayList<Object> so that lists of any bean type fit the Object adapter;
        // a null list is passed on as null.
        adapter.setData(items == null ? null : new ArrayList<Object>(items));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.searchBtn) {
            // A typed search drops any chosen main category, so no category id goes with it.
            categId = null;
            search(searchEdit.getText().toString().trim(), null);
        } else if (hotWords != null && hotWords.length > 0) {
            new AlertDialog.Builder(this).setItems(hotWords, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The picked word is also put into the search box, so a later press of the
                    // search button repeats it.
                    searchEdit.setText(hotWords[which]);
                    categId = null;
                    search(hotWords[which], null);
                }
            }).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (item instanceof ProductInfo) {
            Intent intent = new Intent(this, DistProductDetailActivity.class);
            intent.putExtra("EXTRA_ITEM_CODE", ((ProductInfo) item).itemCode);
            // The commission is handed over as an already formatted string.
            intent.putExtra("EXTRA_COMMISSION", PriceFormatter.formatYuan(((ProductInfo) item).commission));
            startActivity(intent);
        } else if (item instanceof CategoryMainItem) {
            // Remembered so that the sub-category search after this tap stays inside this main
            // category.
            categId = ((CategoryMainItem) item).categId;
            ProductRequest.loadService().getSecondCategoryList(categId);
        } else {
            search(null, ((CategorySecondItem) item).categId);
        }
    }

    public void onEvent(DistBeanHotSearch bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            hotWords = bean.data;
            // The words are joined by two spaces into the hot line; a failed or empty reply leaves
            // both the line and hotWords as they were.
            hotText.setText(getString(R.string.dist_product_hot_search, TextUtils.join("  ", hotWords)));
        }
    }

    public void onEvent(DistBeanCategoryMainList bean) {
        // On failure the list is left as it was, with no message.
        if (bean.isSuccessCode()) {
            show(bean.data);
        }
    }

    public void onEvent(DistBeanCategorySecondList bean) {
        if (bean.isSuccessCode()) {
            show(bean.data);
        }
    }

    public void onEvent(DistBeanProductSearchList bean) {
        // Every product reply ends the loading shown by search(), whether it succeeded or not; a
        // success with null data also gets the network-error toast.
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            show(bean.data.list);
        } else {
            ToastHelper.show(context, getString(R.string.text_network_error));
        }
    }
}
