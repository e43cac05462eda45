/*
 * Order detail screen. On each resume it registers on the EventBus and requests the detail from
 * one of two services, chosen by the old-system extra. The reply fills the status, number, time,
 * total and one row per product, and decides which action buttons show. Cancel and confirm-receipt
 * go through a confirmation dialog and then a request. A successful reply reloads the detail and
 * sets changed, so a BeanRefreshData is posted when the activity is destroyed. Registration lasts
 * from onResume to onPause, so replies that arrive while paused are not delivered here.
 */
package com.melmeto.android.template.order.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.OrderRequest;
import com.dranerel.lib.bean.BaseResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanOrderCancel;
import com.melmeto.android.template.bean.BeanOrderConfirmReceive;
import com.melmeto.android.template.bean.BeanOrderDetail;
import com.melmeto.android.template.bean.BeanOrderList;
import com.melmeto.android.template.bean.BeanOrderOldConfirmReceive;
import com.melmeto.android.template.bean.BeanRefreshData;
import com.melmeto.android.template.order.util.OrderStatusUtils;
import com.melmeto.android.template.order.view.TemplateOrderListFragment;

import de.greenrobot.event.EventBus;

/**
 * 订单详情：状态、商品、金额；待付款可付款或取消，已发货可查物流、确认收货
 */
public class TemplateOrderDetailActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent extra keys under which callers put the order number and the old-system flag.
     */
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    public static final String EXTRA_OLD_SYSTEM = "extra_old_system";
    private String orderNo;
    private boolean oldSystem;
    /**
     * The last loaded order; it is null until the first successful detail reply.
     */
    private BeanOrderList.OrderItem order;
    /**
     * Set when a cancel or receipt confirmation succeeds, and read in onDestroy.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_order_detail_activity);
        orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        // Defaults to false, so a caller that leaves the flag out gets the newer order service.
        oldSystem = getIntent().getBooleanExtra(EXTRA_OLD_SYSTEM, false);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.user_order_detail_title);
        int[] buttons = {R.id.backBtn, R.id.payNowTV, R.id.cancelOrderTV, R.id.logisticsTV, R.id.confirmReceiptTV};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Loading on every resume fetches the detail again whenever the user comes back, for
        // example from the pay screen.
        loadDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /** The lists reload once the detail is left, after their own reload on a receipt's reply. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changed) {
            EventBus.getDefault().post(new BeanRefreshData());
        }
    }

    private void loadDetail() {
        showLoading();
        // Old-system orders use a separate lookup by order number.
        if (oldSystem) {
            OrderRequest.loadService().getOrderDetailByOrderNo(orderNo);
        } else {
            OrderRequest.loadService().getOrderDetail(orderNo);
        }
    }

    public void onEvent(BeanOrderDetail bean) {
        hideLoading();
        // A failed reply, or one without data, leaves the previous display as it was and shows the
        // server's description.
        if (bean.isSuccessCode() && bean.data != null) {
            showOrder(bean.data);
        } else {
            ToastHelper.show(this, bean.desc);
        }
    }

    public void onEvent(BeanOrderCancel bean) {
        reloadOnSuccess(bean);
    }

    public void onEvent(BeanOrderConfirmReceive bean) {
        reloadOnSuccess(bean);
    }

    public void onEvent(BeanOrderOldConfirmReceive bean) {
        reloadOnSuccess(bean);
    }

    /**
     * Shared by the three action replies. On success it reloads the detail and marks the order
     * changed; on failure it only shows desc.
     */
    private void reloadOnSuccess(BaseResponse bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            loadDetail();
            changed = true;
        } else {
            ToastHelper.show(this, bean.desc);
        }
    }

    private void showOrder(BeanOrderList.OrderItem order) {
        // Kept for the logistics and receipt actions, which read fields the intent does not carry,
        // such as the package code.
        this.order = order;
        ((TextView) findViewById(R.id.orderStatusTV)).setText(OrderStatusUtils.getOrderStatusText(this, order.orderStatus));
        ((TextView) findViewById(R.id.detailOrderIdTV)).setText(order.orderNo);
        ((TextView) findViewById(R.id.orderTimeTV)).setText(order.createTime);
        ((TextView) findViewById(R.id.totalPayTV)).setText(PriceFormatter.formatYuan(order.payMoney));
        LinearLayout productLayout = (LinearLayout) findViewById(R.id.productLL);
        // Rows are cleared before rebuilding because showOrder runs again after each reload.
        productLayout.removeAllViews();
        // A null detailList shows no product rows.
        if (order.detailList != null) {
            for (BeanOrderList.DetailListData item : order.detailList) {
                View row = View.inflate(this, R.layout.template_order_child_item_activity, null);
                ImageLoader.showUrl((SimpleDraweeView) row.findViewById(R.id.orderImageIM), item.itemImgUrl);
                ((TextView) row.findViewById(R.id.itemProductNameTV)).setText(item.itemTitle);
                ((TextView) row.findViewById(R.id.orderProductNumTV)).setText(getString(R.string.product_pay_num, item.buyCount));
                ((TextView) row.findViewById(R.id.orderProductPriceTV)).setText(PriceFormatter.formatYuan(item.salePrice));
                productLayout.addView(row);
            }
        }
        // Pay and cancel show only for an order waiting for payment outside the old system.
        boolean waitPay = OrderStatusUtils.ORDER_WAIT_PAY.equals(order.orderStatus) && !oldSystem;
        // Only the status "DELIVERED" offers confirm receipt. A finished order still counts as
        // shipped, so it shows logistics but not receipt.
        boolean delivered = "DELIVERED".equals(order.orderStatus);
        boolean shipped = delivered || OrderStatusUtils.ORDER_FINISH.equals(order.orderStatus);
        findViewById(R.id.payNowTV).setVisibility(waitPay ? View.VISIBLE : View.GONE);
        findViewById(R.id.cancelOrderTV).setVisibility(waitPay ? View.VISIBLE : View.GONE);
        // Logistics also needs the newer system, so it stays hidden for old-system orders even
        // when shipped.
        findViewById(R.id.logisticsTV).setVisibility(shipped && !oldSystem ? View.VISIBLE : View.GONE);
        findViewById(R.id.confirmReceiptTV).setVisibility(delivered ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.payNowTV: {
                Intent intent = new Intent(this, TemplatePayFromOrderActivity.class);
                // The pay screen gets only the order number that came with the intent.
                intent.putExtra(TemplatePayFromOrderActivity.EXTRA_ORDER_NO, orderNo);
                startActivity(intent);
                break;
            }
            case R.id.cancelOrderTV:
                confirm(R.string.user_order_cancel_prompt_content, true);
                break;
            case R.id.confirmReceiptTV:
                confirm(R.string.user_order_confirm_receipt_prompt2, false);
                break;
            case R.id.logisticsTV: {
                Intent intent = new Intent(this, TemplateOrderLogisticsActivity.class);
                // The logistics screen gets the loaded order's package code, creation time,
                // number, type and its product list converted by TemplateOrderListFragment.
                intent.putExtra(TemplateOrderLogisticsActivity.EXTRA_ORDER_NO, order.omsPackageCode);
                intent.putExtra(TemplateOrderLogisticsActivity.EXTRA_ORDER_TIME, order.createTime);
                intent.putExtra(TemplateOrderLogisticsActivity.EXTRA_ORDER_ID, order.orderNo);
                intent.putExtra(TemplateOrderLogisticsActivity.EXTRA_ORDER_TYPE, order.orderType);
                intent.putParcelableArrayListExtra(TemplateOrderLogisticsActivity.EXTRA_LIST, TemplateOrderListFragment.convertToProList(order.detailList));
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Asks before cancelling the order or confirming its receipt.
     */
    private void confirm(int message, final boolean cancel) {
        // Both actions share one dialog layout with a cancel and a confirm button, and only the
        // positive button sends a request.
        CommonDialog dialog = new CommonDialog.Builder().setContext(this).setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER).setMessage(message).setMessageGravity(Gravity.CENTER)
                .setNegativeButton(R.string.text_cancel).setPositiveButton(R.string.text_confirm).build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog d) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    // The loading shown here is hidden by reloadOnSuccess when the reply arrives.
                    showLoading();
                    // Cancel and old-system receipt are keyed by order number; the newer receipt
                    // uses the loaded order's package code.
                    if (cancel) {
                        OrderRequest.loadService().cancelOrder(orderNo);
                    } else if (oldSystem) {
                        OrderRequest.loadService().getOldConfirmReceive(orderNo);
                    } else {
                        OrderRequest.loadService().confirmReceive(order.omsPackageCode);
                    }
                }
            }
        });
        dialog.show();
    }
}
