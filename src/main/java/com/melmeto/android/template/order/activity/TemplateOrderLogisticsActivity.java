/*
 * Shows the shipment tracking for one order: the order number, time, id, product list and type
 * arrive as intent extras, the product list is bound on each resume, and a logistics request is
 * sent whose answer comes back as a BeanOrderLogisticsInfo event on the default EventBus. Events
 * reach onEvent only between onResume and onPause, while the activity is registered. onEvent fills
 * the carrier, the tracking number and the step list. Two inner adapters bind the product rows and
 * the tracking steps, and the step adapter reads the activity's doneCount to style the first step.
 */
package com.melmeto.android.template.order.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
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
import com.dranerel.lib.api.OrderRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanOrderLogisticsInfo;
import com.melmeto.android.template.bean.OrderListPro;
import com.melmeto.android.template.order.widget.FillRecyclerView;
import com.melmeto.android.template.product.activity.ProductDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TemplateOrderLogisticsActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; each is optional, and a missing key leaves its field
     * null, or the product list empty.
     */
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    public static final String EXTRA_ORDER_TIME = "extra_ordertime";
    public static final String EXTRA_ORDER_ID = "extra_orderid";
    public static final String EXTRA_LIST = "extra_list";
    public static final String EXTRA_ORDER_TYPE = "extra_order_type";

    private RelativeLayout backButton;
    private TextView orderTimeTV, orderIdTV, logisticsTypeTV, logisticsNoTV, noDataTV;
    private FillListView logisticsContentList;
    private FillRecyclerView productList;
    private ScrollView scrollView;

    private LogisticsInfoAdapter logisticsAdapter;
    private OrderProductAdapter productAdapter;

    private String orderNo;
    private String orderTime;
    private String orderId;
    private String orderType;

    /**
     * Counts highlighted tracking steps; it starts at 0, is raised only in
     * LogisticsInfoAdapter.convert and is not set back anywhere in this class, so only the first
     * step bound during this activity's life gets the highlight.
     */
    private int doneCount = 0;
    /**
     * Products passed in through EXTRA_LIST; refreshProducts copies them into productAdapter.
     */
    private ArrayList<OrderListPro> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }
        if (getIntent().hasExtra(EXTRA_ORDER_TIME)) {
            orderTime = getIntent().getStringExtra(EXTRA_ORDER_TIME);
        }
        if (getIntent().hasExtra(EXTRA_ORDER_ID)) {
            orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        }
        if (getIntent().hasExtra(EXTRA_LIST)) {
            products.addAll(getIntent().getParcelableArrayListExtra(EXTRA_LIST));
        }
        if (getIntent().hasExtra(EXTRA_ORDER_TYPE)) {
            orderType = getIntent().getStringExtra(EXTRA_ORDER_TYPE);
        }
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.template_logistics_check_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With registration here and removal in onPause, onEvent runs only while the activity is
        // in the foreground; a reply posted after onPause is not delivered to it.
        EventBus.getDefault().register(this);
        refreshProducts();
        // Runs on every resume, so coming back to the screen reloads the tracking data and shows
        // the loading indicator until onEvent hides it.
        requestLogistics();
    }

    private void requestLogistics() {
        showLoading(null);
        // Sends orderNo as the lookup key; the result is posted to EventBus rather than returned.
        OrderRequest.loadService().getLogisticsInfo(orderNo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        orderTimeTV = (TextView) findViewById(R.id.tv_order_time);
        orderIdTV = (TextView) findViewById(R.id.tv_order_id);
        logisticsTypeTV = (TextView) findViewById(R.id.logisticsTypeTV);
        logisticsNoTV = (TextView) findViewById(R.id.logisticsNoTV);
        productList = (FillRecyclerView) findViewById(R.id.order_product_list);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(manager);
        // Starts empty; the products are filled in by refreshProducts, which onResume calls after
        // onCreate.
        productAdapter = new OrderProductAdapter(context, R.layout.template_order_child_item_activity, new ArrayList<OrderListPro>());
        productList.setAdapter(productAdapter);
        logisticsContentList = (FillListView) findViewById(R.id.logisticsContentTV);
        logisticsAdapter = new LogisticsInfoAdapter(context, R.layout.logistics_check_contentitem);
        logisticsContentList.setAdapter(logisticsAdapter);
        noDataTV = (TextView) findViewById(R.id.noDataTV);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == logisticsNoTV) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // getText may return the underlined text set in onEvent; toString drops the underline
            // span, so only the plain, trimmed number is copied.
            cm.setText(logisticsNoTV.getText().toString().trim());
            ToastHelper.showMessage(context, getString(R.string.user_order_logistics_has_copy));
        }
    }

    /**
     * Handles the reply to requestLogistics in one of three ways. On success it fills the views,
     * but shows nothing new if data is null. On an error code it shows a network error toast and
     * leaves the views unchanged. On any other code it blanks the order id, puts a no-info message
     * in the time field, shows the empty-state label and toasts the service's desc if it has one.
     */
    public void onEvent(BeanOrderLogisticsInfo bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // Clearing first keeps a second resume from appending the same steps twice.
                if (logisticsAdapter != null && logisticsAdapter.getCount() > 0) {
                    logisticsAdapter.clear();
                }
                if (logisticsAdapter != null) {
                    logisticsAdapter.addAll(bean.data.dataList);
                    logisticsAdapter.notifyDataSetChanged();
                }
                orderIdTV.setText(orderId);
                orderTimeTV.setText(TextUtils.isEmpty(orderTime) ? "" : orderTime);
                logisticsTypeTV.setText(TextUtils.isEmpty(bean.data.company) ? "" : bean.data.company);
                // The number is wrapped in <u> so it shows underlined as a tappable value; an
                // empty number sets an empty string instead.
                logisticsNoTV.setText(TextUtils.isEmpty(bean.data.trackNo) ? "" : Html.fromHtml("<u>" + bean.data.trackNo + "</u>"));
                logisticsNoTV.setOnClickListener(this);
                // The empty-state label depends on the step list alone, so it can show even when
                // the carrier and tracking number are filled.
                if (bean.data.dataList == null || bean.data.dataList.size() == 0) {
                    noDataTV.setVisibility(View.VISIBLE);
                } else {
                    noDataTV.setVisibility(View.GONE);
                }
            }
        } else if (bean.isErrorCode()) {
            ToastHelper.showErrorMessage(context, getString(R.string.text_network_error));
        } else {
            orderIdTV.setText("");
            orderTimeTV.setText(context.getString(R.string.user_order_no_info));
            noDataTV.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showErrorMessage(context, bean.desc);
            }
        }

    }

    private void refreshProducts() {
        // Does nothing when no products were passed in; otherwise it replaces the adapter
        // contents, so each resume shows the list once instead of appending it again.
        if (products != null && products.size() > 0) {
            if (productAdapter != null && productAdapter.getItemCount() > 0) {
                productAdapter.clear();
            }
            productAdapter.addAll(products);
        }
    }

    /**
     * Binds one product row; whether the group tag shows depends on the activity's orderType, not
     * on the item.
     */
    public class OrderProductAdapter extends CommonRecyclerAdapter<OrderListPro> {
        OrderProductAdapter(Context context, int layoutId, List<OrderListPro> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(final RecyclerViewHolder helper, final OrderListPro item, int position) {
            // statueRL stays hidden in every row on this screen.
            helper.getView(R.id.tagIV).setVisibility(View.GONE);
            helper.getView(R.id.statueRL).setVisibility(View.GONE);
            // An empty image URL leaves the image view untouched.
            if (!TextUtils.isEmpty(item.itemImgUrl)) {
                ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.orderImageIM), item.itemImgUrl);
            }
            // Only the exact value GROUP, the same as TYPE_GROUP in TemplateOrderMyNewActivity,
            // shows the tag; null or any other type hides it.
            if (orderType != null && "GROUP".equals(orderType)) {
                helper.getView(R.id.tagIV).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tagIV).setVisibility(View.GONE);
            }
            helper.setText(R.id.itemProductNameTV, item.itemTitle);
            helper.setText(R.id.orderProductNumTV, item.buyCount);
            // salePrice is turned into a string before formatting, e.g. 12.5 becomes "12.5", which
            // is then formatted as yuan.
            helper.setText(R.id.orderProductPriceTV, PriceFormatter.formatYuanFromString(String.valueOf(item.salePrice)));
            helper.getView(R.id.product_detail_child).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    // The item code is passed under the literal key EXTRA_ITEM_CODE.
                    intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds one tracking step, with remark as the location text and trackTime as its time; null
     * entries are left unbound.
     */
    public class LogisticsInfoAdapter extends CommonAdapter<BeanOrderLogisticsInfo.LogisticsInfo> {

        LogisticsInfoAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void convert(AdapterHelper helper, BeanOrderLogisticsInfo.LogisticsInfo item) {
            if (item != null) {
                helper.setText(R.id.arriveAreaTV, item.remark);
                helper.setText(R.id.logisticsTimeTV, item.trackTime);
                // only the first bound entry gets the highlighted style
                if (doneCount == 0) {
                    helper.setTextColor(R.id.arriveAreaTV, context.getResources().getColor(R.color.base_color_BC3));
                    helper.setTextColor(R.id.logisticsTimeTV, context.getResources().getColor(R.color.base_color_BC3));
                    helper.setImageResource(R.id.tempImage, R.mipmap.ic_logistics_stepdone_laster);
                    // Raising the count here is what limits the style to one entry; because the
                    // field belongs to the activity, later positions and later responses skip this
                    // block.
                    doneCount++;
                }
            }
        }
    }
}
