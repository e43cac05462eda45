/*
 * Shows the details of one order, whose number comes from the launching Intent, and lets the user
 * act on it according to its status. onCreate binds the views, registers this activity on the
 * default EventBus and asks OrderApi for the detail; replies come back through the onEvent
 * overloads: order detail, cancel, confirm receipt, buy again, pay exception and pay result. A
 * successful detail reply replaces the shared orderDetail field, and then showDetail,
 * initProductList and updateActions all render from it. The pay, cancel and confirm-receipt
 * buttons start AffoPayActivity or a confirmation dialog that calls OrderApi, and a success
 * reloads the detail and posts an AffoBeanRefreshData event. onDestroy cancels the pay countdown
 * and unregisters from the bus.
 */
package com.melmeto.android.afudaojia.order.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.util.TimeUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.FillExpendableListView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.OrderApi;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanCartBuyAgain;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderCancel;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderConfirmReceive;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderDetail;
import com.melmeto.android.afudaojia.bean.AffoBeanRefreshData;
import com.melmeto.android.afudaojia.bean.AffoInnerPayException;
import com.melmeto.android.afudaojia.bean.AffoInnerPayResult;
import com.melmeto.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.melmeto.android.template.order.widget.FillRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页面
 *
 */
public class AffoOrderDetailActivity extends ApActivity implements View.OnClickListener{

    /**
     * Intent key read in onCreate; the same key also carries an order number to AffoPayActivity
     * and AffoOrderCatchActivity.
     */
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    public static final String EXTRA_PAY_TYPE_WX = "extra_paytype_wx";
    public static final String EXTRA_PAY_TYPE_ALIPAY = "extra_paytype_alipay";
    public static final String STATUS_CODE_1 = "1";// 待付款
    /**
     * Codes 2 to 6 matter only in updateActions, where 5 is the only one that offers confirm
     * receipt and 2, 3, 4 and 6 hide it.
     */
    public static final String STATUS_CODE_2 = "2";
    public static final String STATUS_CODE_3 = "3";
    public static final String STATUS_CODE_4 = "4";
    public static final String STATUS_CODE_5 = "5";
    public static final String STATUS_CODE_6 = "6";
    public static final String STATUS_CODE_7 = "7";// 已关闭

    private RelativeLayout backButton;// 返回按钮
    private TextView orderIdView;// 订单编号
    private TextView orderTimeView;// 订单时间
    private TextView orderTimeTipsView;// 时间提示
    private TextView orderAmountView;// 订单金额
    private TextView freightView;// 运费
    private TextView consigneeNameView;// 收货人
    private TextView consigneePhoneView;// 收货人电话
    private TextView addressView;// 收货人地址
    private RelativeLayout cutPriceLayout; // 立减
    private TextView cutPriceView;
    private FillRecyclerView activeList;
    private TextView countTimeView;
    private TextView copyOrderIdButton;// 复制订单按钮

    private RelativeLayout couponFreeLayout;// 优惠券
    private RelativeLayout prePayCardLayout;// 储值卡
    private RelativeLayout memberCardLayout;// 会员卡
    private TextView couponFreeText;// 优惠券金额
    private TextView prePayCardText;// 储值卡金额
    private TextView memberCardText;// 会员卡金额

    private LinearLayout payTimeLayout;//交易时间layout
    private LinearLayout payTypeLayout;//交易方式layout
    private TextView payTimeView;// 交易时间
    private TextView payTypeView;// 交易方式

    private LinearLayout activeLayout; // 活动优惠

    private FillExpendableListView productListView;
    private RelativeLayout bottomLayout;
    private LinearLayout noReceiveLayout; // 底部:未收货
    private RelativeLayout noPayLayout; // 底部:未支付
    private LinearLayout completeLayout; // 底部:已完成
    private TextView checkLogisticsView; // 查看物流
    private TextView confirmReceiptView; // 确认收货
    private TextView payNowView; // 立即付款
    private TextView cancelOrderView; // 取消订单
    private TextView deleteOrderView; // 删除订单
    private TextView handleTimeView;// 待付款金额提示
    private TextView distriTypeView;
    private TextView distriTimeView;
    private TextView noticeView;
    private TextView totalNumView;
    private TextView mustPayView;
    private TextView mustPayMoneyView;
    private ScrollView scrollView;

    /**
     * Rebuilt by initProductList on every successful detail reply, so it always reads the current
     * orderDetail.
     */
    private ProductListAdapter productAdapter;
    /**
     * Stays null when the Intent has no EXTRA_ORDER_NO; the copy button then shows its failure
     * toast.
     */
    private String orderNo;
    /**
     * Shared state for showDetail, updateActions, both adapters and every click listener;
     * listeners read it when clicked, so they see the latest reply rather than the one current
     * when they were set.
     */
    private AffoBeanOrderDetail.AffoOrderDetailInfo orderDetail;
    /**
     * At most one timer runs at a time: showDetail cancels the previous one before making a new
     * one, and onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews, because initViews writes orderNo into the order id view.
        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }
        setContentView(R.layout.affo_order_detail_activity);
        // Registered before loadData sends its request, so a reply delivered on the bus finds the
        // onEvent handlers in place.
        EventBus.getDefault().register(this);
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the timer would keep ticking after destruction, and its onFinish would call
        // loadData on a dead activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 请求订单详情数据
     */
    private void loadData() {
        // The loading indicator is hidden by the detail onEvent handler. loadData is called from
        // onCreate, after a successful cancel or confirm, after a pay exception and when the pay
        // countdown ends.
        showLoading((String) null);
        OrderApi.loadService().getOrderDetail(AffoBeanOrderDetail.buildParam(orderNo));
    }

    /**
     * Binds the fixed views only; the product list is bound later by initProductList, once detail
     * data exists.
     */
    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        orderIdView = (TextView) findViewById(R.id.detailOrderIdTV);
        orderIdView.setText(orderNo);
        orderTimeView = (TextView) findViewById(R.id.orderTimeTV);
        orderTimeTipsView = (TextView) findViewById(R.id.order_time_tips);
        orderAmountView = (TextView) findViewById(R.id.detailsOrderAmountTV);
        freightView = (TextView) findViewById(R.id.detailsFreightTV);
        consigneeNameView = (TextView) findViewById(R.id.detailNameTV);
        consigneePhoneView = (TextView) findViewById(R.id.detailPhoneTV);
        addressView = (TextView) findViewById(R.id.orderAddressTV);

        cutPriceLayout = (RelativeLayout) findViewById(R.id.cutPreiceLL);
        cutPriceView = (TextView) findViewById(R.id.detailsOrderCutPriceTV);

        activeList = (FillRecyclerView) findViewById(R.id.activeRV);
        countTimeView = (TextView) findViewById(R.id.countTimeView);
        copyOrderIdButton = (TextView) findViewById(R.id.copyOrderIdBtn);
        copyOrderIdButton.setOnClickListener(this);

        couponFreeLayout = (RelativeLayout) findViewById(R.id.couponFreeView);
        prePayCardLayout = (RelativeLayout) findViewById(R.id.prePayCardView);
        memberCardLayout = (RelativeLayout) findViewById(R.id.memberCardView);
        couponFreeText = (TextView) findViewById(R.id.couponFreeTV);
        prePayCardText = (TextView) findViewById(R.id.prePayCardTV);
        memberCardText = (TextView) findViewById(R.id.memberCardTV);

        payTimeLayout = (LinearLayout) findViewById(R.id.payTimeView);
        payTypeLayout = (LinearLayout) findViewById(R.id.payTypeView);
        payTimeView = (TextView) findViewById(R.id.payTimeTV);
        payTypeView = (TextView) findViewById(R.id.payTypeTV);

        activeLayout = (LinearLayout) findViewById(R.id.activeView);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottomView);
        // Made visible up front; updateActions hides it again for status 7.
        bottomLayout.setVisibility(View.VISIBLE);
        noReceiveLayout = (LinearLayout) findViewById(R.id.noReceiveView);
        noPayLayout = (RelativeLayout) findViewById(R.id.noPayView);
        completeLayout = (LinearLayout) findViewById(R.id.completeView);

        checkLogisticsView = (TextView) findViewById(R.id.checkLogisticsTV);
        confirmReceiptView = (TextView) findViewById(R.id.confirmReceiptTV);
        payNowView = (TextView) findViewById(R.id.PayNowTV);
        cancelOrderView = (TextView) findViewById(R.id.cancelOrderTV);
        deleteOrderView = (TextView) findViewById(R.id.deleteOrderTV);
        handleTimeView = (TextView) findViewById(R.id.handleTimeTV);
        totalNumView = (TextView) findViewById(R.id.detailstotalnum);
        mustPayView = (TextView) findViewById(R.id.detailsmustpay);
        mustPayMoneyView = (TextView) findViewById(R.id.mustpaymoney);
        distriTypeView = (TextView) findViewById(R.id.distriTypeTV);
        distriTimeView = (TextView) findViewById(R.id.distriTimeTV);
        noticeView = (TextView) findViewById(R.id.noticeTV);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the page at the top.
        scrollView.smoothScrollTo(0, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {

        // Only the back and copy buttons route here; the bottom-bar buttons get their own
        // listeners in updateActions.
        if (v == backButton) {
            finish();
        } else if (v == copyOrderIdButton) {
            // 复制订单号
            if (!TextUtils.isEmpty(orderNo)) {
                // Uses android.content.ClipboardManager.setText, an API-11 method, which is what
                // the TargetApi annotation covers.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(orderNo);
                ToastHelper.showSuccess(context, getString(R.string.user_order_copy_orderid_success));
            } else {
                ToastHelper.showError(context, getString(R.string.user_order_copy_order_faliure));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode. A 100 result, as from the pay screen
        // launched with request 100, closes this page and tells other screens to refresh.
        if (resultCode == 100) {
            finish();
            postRefreshEvent();
        }
    }

    /**
     * @see 获取订单详情
     */
    public void onEvent(AffoBeanOrderDetail bean) {
        // Hides the loader first, so every outcome clears it. Success with data renders the page.
        // An error code shows a generic network toast. Any other failure shows the server's desc,
        // or nothing if desc is empty.
        hideLoading();
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // Replaces the previous detail, so everything rendered afterwards reflects this
                // reply.
                orderDetail = bean.data;
                showDetail();
                // A new adapter is made on each reply, so a reload after cancel or confirm rebinds
                // the list from scratch.
                initProductList();
                productAdapter.notifyDataSetChanged();
                // getGroupCount always returns 1, so this expands the single store group. Because
                // group clicks are consumed in initProductList, the group can never be collapsed.
                if (productAdapter.getGroupCount() > 0) {
                    for (int i = 0; i < productAdapter.getGroupCount(); i++) {
                        productListView.expandGroup(i);
                    }
                }
            }
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(context, getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
    }

    /**
     * @see 取消订单
     */
    public void onEvent(AffoBeanOrderCancel bean) {
        // After a successful cancel, the detail is reloaded so the page shows the new status, and
        // a refresh event lets other screens update too.
        hideLoading();
        if (bean.isSuccessCode()) {
            ToastHelper.showSuccess(context, getString(R.string.user_order_cancel_prompt));
            loadData();
            postRefreshEvent();
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(context, getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
    }

    /**
     * @see 确认收货
     */
    public void onEvent(AffoBeanOrderConfirmReceive bean) {
        // Same handling as the cancel reply: on success, reload this page and broadcast a refresh.
        hideLoading();
        if (bean.isSuccessCode()) {
            ToastHelper.showSuccess(context, getString(R.string.user_order_confirm_received_success));
            loadData();
            postRefreshEvent();
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(context, getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
    }

    /**
     * 再次购买..
     */
    public void onEvent(AffoBeanCartBuyAgain bean) {
        // Only shows a toast; nothing on this page is reloaded.
        if (bean.isSuccessCode()) {
            ToastHelper.showSuccess(context, getString(R.string.user_order_product_in_your_order_add_to_cart));
            // 已加购车
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(context, getString(R.string.network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
    }

    /**
     * @see 支付回调接口
     */
    public void onEvent(AffoInnerPayException bean) {
        // Reloads the detail so the page shows whatever state the server now reports for the
        // order.
        if (bean != null) {
            loadData();
        }
    }

    /**
     * @see 支付回调接口
     */
    public void onEvent(AffoInnerPayResult bean) {
        // Any pay result closes the detail page.
        if (bean != null) {
            finish();
        }
    }

    /***************** 数据显示设置 *****************/
    private void showDetail() {
        // Every field below reads orderDetail, so nothing is drawn without a loaded reply.
        if (orderDetail == null) {
            return;
        }
        orderTimeView.setText(orderDetail.createTime);
        distriTypeView.setText(orderDetail.deliveryMethodName);
        // An empty delivery time shows a placeholder string instead of a blank.
        distriTimeView.setText(TextUtils.isEmpty(orderDetail.deliveryTime) ? getString(R.string.user_my_invite_friend_none) : orderDetail.deliveryTime);
        orderAmountView.setText(PriceFormatter.formatYuanFromString(orderDetail.commodityPrice));
        // deliverFee goes through String.valueOf because the formatter takes a string;
        // commodityPrice above is passed as is.
        freightView.setText(PriceFormatter.formatYuanFromString(String.valueOf(orderDetail.deliverFee)));
        consigneeNameView.setText(orderDetail.consignee);
        consigneePhoneView.setText(orderDetail.consigneePhone);
        addressView.setText(orderDetail.consigneeCity + orderDetail.consigneeRegion + orderDetail.consigneeBuildingNO);

        totalNumView.setText(orderDetail.numberOfPackages);
        // Status 1 or 7 shows accountReceivable under the must-pay-sum label; every other status
        // shows totalPrice under the must-pay label.
        if (STATUS_CODE_1.equals(orderDetail.status) || STATUS_CODE_7.equals(orderDetail.status)) {
            mustPayMoneyView.setText(getString(R.string.user_order_must_pay_sum));
            mustPayView.setText(PriceFormatter.formatYuanFromString(String.valueOf(orderDetail.accountReceivable)));
        } else {
            mustPayMoneyView.setText(getString(R.string.user_order_must_pay));
            mustPayView.setText(PriceFormatter.formatYuanFromString(String.valueOf(orderDetail.totalPrice)));
        }

        // When the list is null or empty, activeLayout keeps its visibility from the layout.
        // Otherwise a fresh adapter over an empty list is attached and filled with addAll.
        if (orderDetail.preferentialList != null && orderDetail.preferentialList.size() > 0) {
            activeLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            activeList.setLayoutManager(manager);
            PreferentialAdapter adapter = new PreferentialAdapter(context, R.layout.template_order_detail_active_item, new ArrayList<AffoBeanOrderDetail.AffoPreferentialInfo>());
            activeList.setAdapter(adapter);
            if (adapter.getItemCount() > 0) {
                adapter.clear();
            }
            adapter.addAll(orderDetail.preferentialList);
        }

        // Payment time and pay type rows are each hidden when their value is empty, so an unpaid
        // order shows neither.
        if (TextUtils.isEmpty(orderDetail.paymentTime)) {
            payTimeLayout.setVisibility(View.GONE);
        } else {
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeView.setText(orderDetail.paymentTime);
        }
        if (TextUtils.isEmpty(orderDetail.payType)) {
            payTypeLayout.setVisibility(View.GONE);
        } else {
            payTypeLayout.setVisibility(View.VISIBLE);
            // "WX" and "ALIPAY" map to localized labels; any other non-empty value is shown raw.
            if ("WX".equals(orderDetail.payType)) {
                payTypeView.setText(getString(R.string.umeng_socialize_text_weixin_key2));
            } else if ("ALIPAY".equals(orderDetail.payType)) {
                payTypeView.setText(getString(R.string.dist_text_my_applycash_cashtype_zfb));
            } else {
                payTypeView.setText(orderDetail.payType);
            }
        }

        // The discount row is only ever made visible here, never hidden, so it keeps its earlier
        // visibility when the fee is 0 or less.
        if (Float.valueOf(orderDetail.preferentialFee) > 0) {
            cutPriceLayout.setVisibility(View.VISIBLE);
            cutPriceView.setText(PriceFormatter.formatYuanFromString(String.valueOf(orderDetail.preferentialFee)));
        }

        // showDetail runs on every reload, so the old timer is stopped before a new one may start;
        // otherwise two timers would both write countTimeView.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (STATUS_CODE_1.equals(orderDetail.status)) {
            countTimeView.setVisibility(View.VISIBLE);
            // The timer starts only for a positive activeTime. If the value is zero or empty,
            // countTimeView is visible but keeps whatever text it had.
            if (orderDetail.activeTime != null && !TextUtils.isEmpty(orderDetail.activeTime) && Long.parseLong(orderDetail.activeTime) > 0) {
                countDownTimer = TimeUtils.getInstance().createCountDownTimer(Long.parseLong(orderDetail.activeTime), new TimeUtils.CountDownListener() {

                    @Override
                    public void onTick(long millisUntilFinished, String timeFormat) {
                        // timeFormat is the remaining time as TimeUtils formats it, inserted into
                        // the please-pay-within string.
                        countTimeView.setText(getString(R.string.user_order_please_in, timeFormat));
                        countTimeView.invalidate();
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out, the view is hidden and the detail reloaded, so the
                        // page shows the status the server reports after the deadline.
                        countTimeView.setVisibility(View.GONE);
                        loadData();
                    }
                }, true);
                countDownTimer.start();
            }
        } else {
            countTimeView.setVisibility(View.GONE);
        }

        // Unpaid and closed orders label the time row with one tip string; all other statuses use
        // the other.
        if (STATUS_CODE_1.equals(orderDetail.status) || STATUS_CODE_7.equals(orderDetail.status)) {
            orderTimeTipsView.setText(getString(R.string.user_order_order_time));
        } else {
            orderTimeTipsView.setText(getString(R.string.user_order_view_order_time));
        }
        orderTimeTipsView.invalidate();

        // Runs last, on the same orderDetail, to choose the bottom actions.
        updateActions();
    }

    /***************** 列表显示 *****************/

    public class PreferentialAdapter extends CommonRecyclerAdapter<AffoBeanOrderDetail.AffoPreferentialInfo> {

        /**
         * Each row shows the activity name and showMoney, prefixed by a string resource.
         */
        PreferentialAdapter(Context context, int layoutId, List<AffoBeanOrderDetail.AffoPreferentialInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, AffoBeanOrderDetail.AffoPreferentialInfo item, int position) {
            holder.setText(R.id.activeTV, item.activityName);
            holder.setText(R.id.activeMoneyTV, getString(R.string.user_order_free_logo_substrate) + item.showMoney);

        }
    }

    /***************** 可展开列表显示 *****************/

    public class ProductListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // A single group holds the store header, and every product is a child of it. For
            // example, a productList of 3 items gives 1 group and 3 children.
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return orderDetail.productList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // For group 0 this returns the first product. The header view itself reads only
            // orderDetail fields.
            return orderDetail.productList.get(groupPosition) != null ? orderDetail.productList.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return orderDetail.productList.get(groupPosition) != null ? orderDetail.productList.get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, and the data does not change until the whole adapter is replaced
            // on the next reply.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder viewParentHolder;
            // Standard holder recycling: views are inflated and looked up once, then reused
            // through the tag.
            if (convertView == null) {
                viewParentHolder = new GroupViewHolder();
                LayoutInflater chiefInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = chiefInflater.inflate(R.layout.affo_order_detail_item_head, null);
                viewParentHolder.titleView = (TextView) convertView.findViewById(R.id.handleStatueTV);
                viewParentHolder.callPhoneView = (ImageView) convertView.findViewById(R.id.callPhoneTV);
                convertView.setTag(viewParentHolder);
            } else {
                viewParentHolder = (GroupViewHolder) convertView.getTag();
            }
            // The header combines the order's statusName and the storeName through a format
            // string.
            viewParentHolder.titleView.setText(getString(R.string.affo_store_order_create_time
                    , orderDetail.statusName, orderDetail.storeName));

            // Set on every bind, and reads storeTelephone when tapped. ACTION_CALL places the call
            // directly rather than opening the dialer, which Android allows only with the
            // CALL_PHONE permission.
            viewParentHolder.callPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + orderDetail.storeTelephone));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder viewChildHolder;
            if (convertView == null) {
                viewChildHolder = new ChildViewHolder();
                LayoutInflater chiefInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = chiefInflater.inflate(R.layout.affo_order_detail_child_item, null);
                viewChildHolder.productImageView = (SimpleDraweeView) convertView.findViewById(R.id.orderImageIM);
                viewChildHolder.tagImageView = (SimpleDraweeView) convertView.findViewById(R.id.tagIV);
                viewChildHolder.nameView = (TextView) convertView.findViewById(R.id.itemProductNameTV);
                viewChildHolder.numView = (TextView) convertView.findViewById(R.id.orderProductNumTV);
                viewChildHolder.priceView = (TextView) convertView.findViewById(R.id.orderProductPriceTV);
                convertView.setTag(viewChildHolder);
            } else {
                viewChildHolder = (ChildViewHolder) convertView.getTag();
            }
            // When a product entry is null, a recycled row keeps the content it last showed.
            if (orderDetail.productList.get(childPosition) != null) {
                AffoBeanOrderDetail.AffoProductListData tempInfo = orderDetail.productList.get(childPosition);
                ImageLoader.showUrl(viewChildHolder.productImageView, tempInfo.productPictureUrl);
                viewChildHolder.nameView.setText(tempInfo.productName);
                viewChildHolder.numView.setText(tempInfo.originalNumber);
                viewChildHolder.priceView.setText(PriceFormatter.formatYuanFromString(tempInfo.price));
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Cached lookups for the header row, stored in the row's tag.
     */
    private static class GroupViewHolder {
        TextView titleView;
        ImageView callPhoneView;
    }

    /**
     * Cached lookups for a product row, stored in the row's tag.
     */
    private static class ChildViewHolder {
        SimpleDraweeView productImageView;
        SimpleDraweeView tagImageView;
        TextView nameView;
        TextView numView;
        TextView priceView;
    }

    /**
     * Runs after each successful detail reply: it rebinds the list view, attaches a new adapter
     * and reinstalls both click listeners.
     */
    public void initProductList() {
        productAdapter = new ProductListAdapter();
        productListView = (FillExpendableListView) findViewById(R.id.queryMoreLV);
        productListView.setAdapter(productAdapter);
        productListView.setGroupIndicator(null);// 去除默认箭头
        productListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;// 拦截分组点击，不折叠
            }
        });
        productListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Uses the product code and store id of the tapped child. An empty code shows an
                // error toast instead of opening the product page.
                String pid = orderDetail.productList.get(childPosition).productCode;
                String storeId = orderDetail.productList.get(childPosition).storeId;
                if (!TextUtils.isEmpty(pid)) {
                    Intent intent = new Intent(AffoOrderDetailActivity.this.context, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", pid);
                    intent.putExtra("EXTRA_STORE_ID", storeId);
                    AffoOrderDetailActivity.this.context.startActivity(intent);
                } else {
                    ToastHelper.showError(AffoOrderDetailActivity.this.context, getString(R.string.user_order_product_no_wrong));
                }

                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * 根据订单状态设置底部操作
     */
    private void updateActions() {
        // Like showDetail, does nothing until a detail reply has arrived.
        if (orderDetail == null) {
            return;
        }

        // Both views are reset to visible because the status-1 branch hides them; without this
        // reset, a reload with another status would leave them hidden.
        mustPayMoneyView.setVisibility(View.VISIBLE);
        mustPayView.setVisibility(View.VISIBLE);
        // Status 7 hides the whole bottom bar and returns before the notice or any button is set
        // up.
        if (STATUS_CODE_7.equals(orderDetail.status)) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }
        bottomLayout.setVisibility(View.VISIBLE);
        // The notice shows outOfStockInfo through a format string for every status except 7.
        noticeView.setText(getString(R.string.affo_order_detail_user_remark, orderDetail.outOfStockInfo));
        if (STATUS_CODE_1.equals(orderDetail.status)) {
            noReceiveLayout.setVisibility(View.GONE);
            noPayLayout.setVisibility(View.VISIBLE);
            payNowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tracking event is reported on every tap, before the deadline check.
                    ReportTracker.getInstance().reportProductEvent("11019.4.1", AppPrefs.getUin());
                    // activeTime is the value from the last load and is not lowered by the
                    // countdown, so this check passes until a reload returns a non-positive value.
                    // Request code 100 pairs with the resultCode check in onActivityResult.
                    if (!TextUtils.isEmpty(orderDetail.activeTime)
                            && Long.parseLong(orderDetail.activeTime) > 0) {
                        Intent intent = new Intent(context, AffoPayActivity.class);
                        intent.putExtra(EXTRA_ORDER_NO, orderNo);
                        startActivityForResult(intent, 100);
                    } else {
                        ToastHelper.showWarning(context, context.getString(R.string.user_order_timeout));
                    }
                }
            });
            cancelOrderView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 取消订单
                    if (!TextUtils.isEmpty(orderDetail.activeTime)
                            && Long.parseLong(orderDetail.activeTime) > 0) {
                        // The dialog gets the server's mainId, not the orderNo from the Intent.
                        showCancelDialog(orderDetail.mainId);
                    } else {
                        ToastHelper.showWarning(context, context.getString(R.string.user_order_timeout_not_operate));
                    }
                }
            });
            // Builds a two-part hint: a grey label, then accountReceivable in bold, shown through
            // Html.fromHtml.
            String payHintHtml = "<font size='12' color='#787b7f'>"
                    + context.getString(R.string.user_order_may_pay_new)
                    + "</font><font size='16'color='#18191a'><b>"
                    + PriceFormatter.formatYuanFromString(String
                    .valueOf(orderDetail.accountReceivable)) + "</b></font>";
            handleTimeView.setText(Html.fromHtml(payHintHtml));
            // The must-pay row is hidden here because the hint above already shows the amount due.
            mustPayMoneyView.setVisibility(View.GONE);
            mustPayView.setVisibility(View.GONE);
        } else {
            // Every status other than 1 and 7 lands here and always gets the logistics button.
            noPayLayout.setVisibility(View.GONE);
            noReceiveLayout.setVisibility(View.VISIBLE);

            checkLogisticsView.setVisibility(View.VISIBLE);
            checkLogisticsView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 查看物流
                    Intent intent = new Intent(AffoOrderDetailActivity.this.context, AffoOrderCatchActivity.class);
                    // The logistics screen gets the creation time, plus the mainId under
                    // EXTRA_ORDER_NO.
                    intent.putExtra("extra_ordertime", orderDetail.createTime);
                    intent.putExtra(EXTRA_ORDER_NO, orderDetail.mainId);
                    startActivity(intent);
                }
            });

            // Statuses 2, 3, 4 and 6 hide confirm receipt. Status 5 shows it, and any other status
            // leaves its visibility as it was.
            if (STATUS_CODE_2.equals(orderDetail.status) || STATUS_CODE_3.equals(orderDetail.status)
                    || STATUS_CODE_4.equals(orderDetail.status) || STATUS_CODE_6.equals(orderDetail.status)) {
                // 这些状态不显示确认收货
                confirmReceiptView.setVisibility(View.GONE);
            } else if (STATUS_CODE_5.equals(orderDetail.status)) {
                confirmReceiptView.setVisibility(View.VISIBLE);
                // Confirm receipt also uses mainId. The reply arrives in
                // onEvent(AffoBeanOrderConfirmReceive).
                confirmReceiptView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showConfirmReceiveDialog(orderDetail.mainId);
                    }
                });
            }
        }

    }

    /**
     * 显示取消订单对话框
     */
    public void showCancelDialog(final String orderNo) {
        // Only the positive button acts: it shows the loader, sends the cancel request and closes
        // the dialog. The result comes back through onEvent(AffoBeanOrderCancel), which hides the
        // loader.
        final CommonDialog dialog = new CommonDialog.Builder()
                .setContext(context)
                .setTitle(R.string.user_order_cancel_prompt_title)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.user_order_cancel_prompt_content)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(true)
                .setNegativeButton(R.string.text_cancel)
                .setPositiveButton(R.string.text_confirm)
                .setCanceledOnTouchOutside(true)
                .build();

        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoading(getString(R.string.common_progress_title));
                    OrderApi.loadService().cancelOrder(AffoBeanOrderCancel.buildParam(orderNo));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 确认收货
     */
    public void showConfirmReceiveDialog(final String orderNo) {
        // Same shape as the cancel dialog. The positive button shows the loader and sends
        // confirmReceive, and onEvent(AffoBeanOrderConfirmReceive) handles the reply.
        final CommonDialog dialog = new CommonDialog.Builder()
                .setContext(context)
                .setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.user_order_confirm_receipt_prompt2)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(true)
                .setNegativeButton(R.string.text_cancel)
                .setPositiveButton(R.string.text_confirm)
                .setCanceledOnTouchOutside(true)
                .build();

        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoading(getString(R.string.common_progress_title));
                    OrderApi.loadService().confirmReceive(AffoBeanOrderConfirmReceive.buildParam(orderNo));
                }
            }
        });
        dialog.show();
    }

    /**
     * Posted after a successful cancel or confirm receipt, and after a pay result code of 100, so
     * other subscribers to AffoBeanRefreshData can reload their data.
     */
    private void postRefreshEvent() {
        EventBus.getDefault().post(new AffoBeanRefreshData());
    }

}
