/*
 * Shows the details of one order. It reads the order number and time from the launching Intent,
 * registers for EventBus events, builds the views and then requests the detail through OrderApi
 * while a loading indicator shows. onEvent receives the response and fills the product list, the
 * operation timeline, the header texts and the status line, or shows an error toast, then scrolls
 * to the top. The loaded detailInfo is shared with the click handlers that dial the store and open
 * a product page. LogisticsAdapter draws the timeline and uses operationCount, set in onEvent, to
 * find its last row.
 */
package com.melmeto.android.afudaojia.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.OrderApi;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderCatchDetail;
import com.melmeto.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.melmeto.android.template.order.widget.FillRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AffoOrderCatchActivity extends ApActivity implements View.OnClickListener {
    /**
     * Both extras are optional; a missing order number leaves orderNo null, and that value is
     * still passed to the request.
     */
    public static final String EXTRA_ORDER_TIME = "extra_ordertime";
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    private String orderNo;
    private String orderTime;
    private RelativeLayout backButton;
    private TextView orderTimeView;
    private TextView orderIdView;
    private FillRecyclerView productList;
    private FillListView logisticsList;
    private AffoOrderCatchActivity.ProductAdapter productAdapter;
    private AffoOrderCatchActivity.LogisticsAdapter logisticsAdapter;
    private TextView noDataView;
    private TextView statusView;
    private RelativeLayout callPhoneButton;
    private AffoBeanOrderCatchDetail.AffoOrderCatchDetailInfo detailInfo;
    private ScrollView scrollView;
    /**
     * Size of the most recent non-empty operation list; it is updated only when the list is
     * non-empty.
     */
    private int operationCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }
        if (getIntent().hasExtra(EXTRA_ORDER_TIME)) {
            orderTime = getIntent().getStringExtra(EXTRA_ORDER_TIME);
        }
        setContentView(R.layout.affo_order_catch_activity);
        // Registers before loadData so that the response event can reach onEvent; onDestroy undoes
        // this.
        de.greenrobot.event.EventBus.getDefault().register(this);
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadData() {
        showLoading((String) null);
        // The call returns at once; the result arrives later as an AffoBeanOrderCatchDetail event
        // handled by onEvent, which hides the loading indicator.
        OrderApi.loadService().getOrderCatchDetail(AffoBeanOrderCatchDetail.buildParam(orderNo));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down so no further response events reach it.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        noDataView = (TextView) findViewById(R.id.noDataTV);
        statusView = (TextView) findViewById(R.id.statusStoreTV);
        callPhoneButton = (RelativeLayout) findViewById(R.id.callPhoneIV);
        callPhoneButton.setOnClickListener(this);

        productList = (FillRecyclerView) findViewById(R.id.order_product_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(linearLayoutManager);
        // Starts with an empty list; onEvent fills it once the detail has loaded.
        productAdapter = new AffoOrderCatchActivity.ProductAdapter(context, R.layout.template_order_child_item_activity, new ArrayList<AffoBeanOrderCatchDetail.AffoProductInfo>());
        productList.setAdapter(productAdapter);

        logisticsList = (FillListView) findViewById(R.id.logisticsContentTV);
        logisticsAdapter = new AffoOrderCatchActivity.LogisticsAdapter(context, R.layout.affo_logistics_catch_item);
        logisticsList.setAdapter(logisticsAdapter);


        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == callPhoneButton && detailInfo != null) {
            if (!TextUtils.isEmpty(detailInfo.storeInfo.telephone)) {
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // Android allows only with the CALL_PHONE permission; trim drops surrounding
                // spaces from the number.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + detailInfo.storeInfo.telephone.trim()));
                startActivity(intent);
            }
        }
    }

    /**
     * By EventBus naming convention, this receives the posted response. There are three outcomes:
     * success fills the screen, an error code shows a network toast, and any other code shows the
     * empty view plus the server's description.
     */
    public void onEvent(AffoBeanOrderCatchDetail bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                detailInfo = bean.data;
                // Saved before the adapter is refilled, so that LogisticsAdapter can tell which
                // row is last while it draws.
                if (bean.data.operationList != null && bean.data.operationList.size() > 0) {
                    operationCount = bean.data.operationList.size();
                }
                // Clears the old rows so that a repeated response replaces the list instead of
                // appending duplicates.
                if (logisticsAdapter != null && logisticsAdapter.getCount() > 0) {
                    logisticsAdapter.clear();
                }
                if (logisticsAdapter != null) {
                    logisticsAdapter.addAll(bean.data.operationList);
                    logisticsAdapter.notifyDataSetChanged();
                }
                if (productAdapter != null && productAdapter.getItemCount() > 0) {
                    productAdapter.clear();
                }
                if (productAdapter != null) {
                    productAdapter.addAll(bean.data.productList);
                    productAdapter.notifyDataSetChanged();
                }
                orderIdView.setText(orderNo);
                orderTimeView.setText(TextUtils.isEmpty(orderTime) ? "" : orderTime);
                // The formatted status line needs both the status name and the store name; if
                // either is empty, a fixed fallback string is shown instead.
                if (!TextUtils.isEmpty(bean.data.statusName) && !TextUtils.isEmpty(bean.data.storeInfo.displayName)) {
                    statusView.setText(context.getString(R.string.affo_store_order_create_time, bean.data.statusName, bean.data.storeInfo.displayName));
                } else {
                    statusView.setText(context.getString(R.string.user_my_invite_friend_none));
                }

                // The empty view is only ever made visible here, never hidden again, once a
                // response has no operations.
                if (bean.data.operationList == null || bean.data.operationList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        } else if (bean.isErrorCode()) {
            ToastHelper.show(context, getString(R.string.text_network_error));
        } else {
            noDataView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.show(context, bean.desc);
            }
        }
        // Runs for every response outcome, so the page always returns to the top after loading.
        scrollToTop();
    }

    private void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Non-static inner class, so its click handler can read the activity's detailInfo.
     */
    public class ProductAdapter extends CommonRecyclerAdapter<AffoBeanOrderCatchDetail.AffoProductInfo> {

        ProductAdapter(Context context, int layoutId, List<AffoBeanOrderCatchDetail.AffoProductInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder helper, final AffoBeanOrderCatchDetail.AffoProductInfo item, int position) {
            // The shared row layout has a tag and a status area that this screen hides.
            helper.getView(R.id.tagIV).setVisibility(View.GONE);
            helper.getView(R.id.statueRL).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.productPictureUrl)) {
                ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.orderImageIM), item.productPictureUrl);
            }

            helper.setText(R.id.itemProductNameTV, item.productName);
            helper.setText(R.id.orderProductNumTV, item.currentNumber);
            // The numeric price is turned into a string and then formatted as yuan for display.
            helper.setText(R.id.orderProductPriceTV, PriceFormatter.formatYuanFromString(String.valueOf(item.price)));

            helper.getView(R.id.product_detail_child).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.productCode);
                    // The store id comes from the loaded detail; product rows are only added after
                    // detailInfo has been set in onEvent.
                    intent.putExtra("EXTRA_STORE_ID", detailInfo.storeInfo.storeId);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * Draws the operation timeline: each row shows the status, time and remark, with connector
     * marks above, beside and below a centre dot.
     */
    public class LogisticsAdapter extends CommonAdapter<AffoBeanOrderCatchDetail.AffoOperationInfo> {

        LogisticsAdapter(Context context, int layout) {
            super(context, layout);
        }

        @Override
        protected void convert(AdapterHelper helper, AffoBeanOrderCatchDetail.AffoOperationInfo item) {
            if (item != null) {
                helper.setText(R.id.LogisticsStatusTV, item.afterStatusName);
                helper.setText(R.id.timeTV, item.operationTime);
                helper.setText(R.id.logisticsInfoTV, item.remark);

                // The first row, the top entry of the list, gets the highlight colour BC1; the
                // other rows use BC3 for the status and BC5 for the time and remark.
                if (helper.getPosition() == 0) {
                    helper.setTextColor(R.id.LogisticsStatusTV, context.getResources().getColor(R.color.base_color_BC1));
                    helper.setTextColor(R.id.timeTV, context.getResources().getColor(R.color.base_color_BC1));
                    helper.setTextColor(R.id.logisticsInfoTV, context.getResources().getColor(R.color.base_color_BC1));
                } else {
                    helper.setTextColor(R.id.LogisticsStatusTV, context.getResources().getColor(R.color.base_color_BC3));
                    helper.setTextColor(R.id.timeTV, context.getResources().getColor(R.color.base_color_BC5));
                    helper.setTextColor(R.id.logisticsInfoTV, context.getResources().getColor(R.color.base_color_BC5));
                }
                // All three connectors are first made visible again because rows are reused. Then
                // the top one is hidden on the first row and the bottom one on the last. With 3
                // operations, row 0 loses its top mark, row 2 its bottom mark, and row 1 keeps
                // both. A single operation loses both.
                helper.getView(R.id.topTag).setVisibility(View.VISIBLE);
                helper.getView(R.id.centerTag).setVisibility(View.VISIBLE);
                helper.getView(R.id.bottomTag).setVisibility(View.VISIBLE);
                if (helper.getPosition() == 0) {
                    helper.getView(R.id.topTag).setVisibility(View.INVISIBLE);
                }
                if (helper.getPosition() == operationCount - 1) {
                    helper.getView(R.id.bottomTag).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
