/*
 * Runs the order confirmation screen: it reads the cart and groupon extras, loads the delivery
 * address, asks the server for pre-order prices and shows items, fees, coupons, promotions and
 * payment types before the order is submitted. Requests go out through the lib API services and
 * their replies come back as EventBus events to the onEvent overloads, which fill the shared
 * orderParams and refresh the views. The chain runs address reply, then requestCouponPrice, then
 * the pre-order reply, which in the normal flow requests the coupon count. A loading overlay stays
 * up until both groupInfoReady and preOrderLoaded are true. Pressing pay may first show an ID
 * dialog or a password dialog; submitOrder then sends orderParams as JSON, and the pay-info reply
 * stores orderNo and leaves for the payment, groupon or success screen. Address and coupon choices
 * come back through onActivityResult under request codes 0 and 100.
 */
package com.melmeto.android.template.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.code.ErrorCodes;
import com.dranerel.lib.api.AddressApi;
import com.dranerel.lib.api.OrderRequest;
import com.dranerel.lib.api.PayRequest;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.addr.activity.AddressActivity;
import com.melmeto.android.template.addr.activity.AddressAddActivity;
import com.melmeto.android.template.bean.BeanAddrInfo;
import com.melmeto.android.template.bean.BeanOrderCardPayType;
import com.melmeto.android.template.bean.BeanPayInfo;
import com.melmeto.android.template.bean.BeanPayTypes;
import com.melmeto.android.template.bean.BeanPreOrderInfo;
import com.melmeto.android.template.bean.BeanUpdateId;
import com.melmeto.android.template.bean.BeanUserGrouponsCnt;
import com.melmeto.android.template.bean.inner.AddrItem;
import com.melmeto.android.template.bean.inner.InnerPayResult;
import com.melmeto.android.template.bean.inner.PreOrderItem;
import com.melmeto.android.template.bean.inner.TemplateInnerPayException;
import com.melmeto.android.template.groupon.activity.GrouponDetailActivity;
import com.melmeto.android.template.groupon.activity.GrouponProductDetailActivity;
import com.melmeto.android.template.order.adapter.CutDetailAdapter;
import com.melmeto.android.template.order.widget.IdCompleteController;
import com.melmeto.android.template.order.widget.PayCardController;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.android.template.user.activity.UserCouponMainActivity;
import com.melmeto.android.template.order.util.OrderJsonUtils;
import com.melmeto.android.wxapi.manager.PayManager;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认
 */
public class OrderConfirmActivity extends ApActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView userNameTV;
    private TextView mobileTV;
    private TextView addressTV;
    private LinearLayout addressLayout;
    private TextView totalFeeTV;
    private RadioGroup payWayGroup;
    private TextView payBtn;
    private ListView productListView;
    private EditText messageET;
    private RadioButton wechatPayRB;
    private RadioButton aliPayRB;
    private RadioButton unionPayRB;
    private RadioButton yijiPayRB;
    /**
     * Created anew on each pay press when an ID check is needed. onEvent(BeanUpdateId) dismisses
     * it once the receiver update succeeds.
     */
    private IdCompleteController addressDialog;
    /**
     * Created once in setupViews. Its listener writes the prepaid and virtual-card amounts into
     * orderParams and submits the order once a password is entered.
     */
    private PayCardController payPasswordDialog;
    /**
     * String form of the aid from the last address reply. It is passed to the address list and to
     * the coupon screen so they can mark the current address.
     */
    private String addrId;
    private RelativeLayout backBtn;

    private TextView productNumTV;
    private TextView productPriceTV;
    private TextView taxesTV;
    private TextView freightTV;
    private TextView cutPriceTV;
    private TextView payAllTV;
    private RelativeLayout cutPriceLayout; //减免价格Layout

    private TextView noCouponTV; //无优惠券
    private TextView couponNumTV; //优惠券数量
    private TextView couponDetailTV; //优惠券详情
    private TextView couponMoneyTV; //使用优惠券
    private TextView couponCancelTV; //取消使用优惠券
    private LinearLayout couponCancelLayout;
    /**
     * Last coupon returned by the coupon screen. The values actually sent with the order are
     * copied into orderParams only when the coupon is valid.
     */
    private String couponCode; //优惠券号
    private BigDecimal couponFee; //优惠券金额
    /**
     * Last count from the coupon count reply. It is reused to rebuild the coupon row when a chosen
     * coupon is dropped.
     */
    public int couponCount;

    private RecyclerView activeRecyclerView;
    private CutDetailAdapter salesPromotionAdapter; // 活动信息，类似满200减49

    private FillListView payTypeListView; //支付方式列表
    private RelativeLayout activeLayout; //活动信息
    private PayTypeAdapter payTypeAdapter; //支付方式适配器
    /**
     * Keeps the last pay types reply that held at least one entry.
     */
    private BeanPayTypes payTypes; //支付方式返回信息

    public static final String PRODUCT_LIST_EXTRA = "EXTRA_PRODUCT_LIST";
    public static final String DETAIL_EXTRA = "EXTRA_DETAIL";
    public final static String CART_EXTRA = "cart_extra";
    /**
     * Raw CART_EXTRA string. It is forwarded unchanged to each pre-order request and to the coupon
     * screen.
     */
    public String cartExtra;

    /**
     * Sent as "enter_action" to the address list and as "enter_tag" to the pay screen.
     */
    public final static String DEFAULT_ENTER_TAG = "1";
    private static final String NAME_EXTRA = "EXTRA_NAME";

    public static final String GROUPON_ID_EXTRA = "GROUPID_EXTRA";//团购id
    public static final String GROUP_OPEN_ID_EXTRA = "GROUP_OPEN_ID_EXTRA";
    public static String IS_FROM_PAY_SUCCESS = "ISFROMPAYSUCCESS";
    private static final String PARAMS_EXTRA = "EXTRA_PARAMS";
    private static final String FROM_PAY_FLAG = "FROM_PAY";
    private static final String FROM_ADDRESS_SELECT_FLAG = "FROM_ADDRESS_SELECT";
    private static final String ADDR_ID_EXTRA = "EXTRA_ADDRID";

    private static final int DEFAULT_DELAY_MS = 300;
    /**
     * Raw list of PreOrderItem. Each successful pre-order reply clears and refills it, and readers
     * cast its elements back to PreOrderItem.
     */
    public ArrayList preOrderItems;

    /**
     * Starts at PayManager.defaultPayWay, which startPay treats as "no pay type chosen" and
     * refuses.
     */
    private String selectedPayType = PayManager.defaultPayWay;
    private static final String TAG = "OrderConfirmActivity";
    /**
     * Created in readIntentExtras before any view is bound. Nearly every handler reads or writes
     * it, so it must exist before setupViews and before the first reply arrives.
     */
    public OrderParams orderParams; // 创建订单所需要的参数

    private ProductItemAdapter productAdapter;
    /**
     * Rebuilt from orderParams after each pre-order reply and again in submitOrder, where it also
     * carries the user message.
     */
    public String orderJson = null;

    /**
     * Set true by a successful pre-order reply. It is reset to false whenever the address changes,
     * so the overlay waits for fresh prices.
     */
    private boolean preOrderLoaded = false;

    /**
     * True from the start in the groupon flow, which never asks for a coupon count. Otherwise it
     * is set only by a successful coupon count reply.
     */
    private boolean groupInfoReady = false;

    /**
     * Mirrors groupInfoReady && preOrderLoaded as of the last finishLoadingIfReady call.
     */
    private boolean loadingDone = false;

    /**
     * Registers with EventBus before readIntentExtras and setupViews send their first requests.
     * EventBus delivers only to subscribers that are registered when an event is posted, so
     * replies posted earlier would not reach onEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_order_confirm);
        readIntentExtras();
        setupViews();
    }

    /**
     * Binds the views and attaches list adapters and listeners. It builds the password dialog and
     * asks for the card pay types, whose BeanOrderCardPayType reply is passed straight to that
     * dialog.
     */
    private void setupViews() {
        bindViews();
        if (isTranslucentStatus()) {
            setTranslucentStatus(false);
        }
        addressLayout.setOnClickListener(this);
        payWayGroup.setOnCheckedChangeListener(this);
        productAdapter = new ProductItemAdapter(context, R.layout.confirm_order_product_buy_item);
        productListView.setAdapter(productAdapter);
        payTypeAdapter = new PayTypeAdapter(context, R.layout.order_pay_type_item);
        payTypeListView.setAdapter(payTypeAdapter);

        // Only two radio choices stay visible. onCheckedChanged still handles all four buttons.
        unionPayRB.setVisibility(View.GONE);
        yijiPayRB.setVisibility(View.GONE);

        //活动促销
        salesPromotionAdapter = new CutDetailAdapter(context);
        LinearLayoutManager activeManager = new LinearLayoutManager(context);
        activeManager.setOrientation(LinearLayoutManager.VERTICAL);
        activeRecyclerView.setLayoutManager(activeManager);
        activeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        activeRecyclerView.setAdapter(salesPromotionAdapter);

        // Reports the tap, then either asks for ID data or goes straight to the amount checks. A
        // checkIdCard of "Y" in any letter case shows the dialog; null or any other value skips
        // it.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                ReportTracker.getInstance().reportProductEvent("11019.2.1", AppPrefs.getUin());
                if (orderParams.checkIdCard != null && orderParams.checkIdCard.equalsIgnoreCase("Y")) {
                    addressDialog = new IdCompleteController(OrderConfirmActivity.this);
                    addressDialog.setCompleteListener(new IdCompleteController.IdCompleteListener() {
                        @Override
                        public void onDismissed() {

                        }

                        @Override
                        public void onConfirmed(long aid, String id, String receiver) {
                            // The handler that then dismisses this dialog and continues payment is
                            // onEvent(BeanUpdateId).
                            AddressApi.loadService().updateReceiver(aid, id, receiver);
                        }
                    });
                    // Reads the current address, so orderParams.address must already be set by an
                    // address reply.
                    addressDialog.show(orderParams.address.aid, orderParams.address.receiverIdcard, orderParams.address.receiver);
                } else {
                    checkPrepayAndPay();
                }
            }
        });

        payPasswordDialog = new PayCardController(this);
        payPasswordDialog.setPayListener(new PayCardController.PayListener() {
            @Override
            public void onAmountChanged(BigDecimal preCardPayBalance, long vipCardPayBalance, BigDecimal vipCardPayMoney) {
                orderParams.preCardFee = preCardPayBalance;
                orderParams.vipCardBalance = vipCardPayBalance;
                orderParams.vipCardPayMoney = vipCardPayMoney;
                refreshPayAmount();
            }

            @Override
            public void onPasswordEntered(String pw) {
                orderParams.payPassword = pw;
                submitOrder();
            }
        });
        // The reply to this request is handled by onEvent(BeanOrderCardPayType), which hands it to
        // payPasswordDialog.
        PayRequest.loadService().getOrderCardPayTypes();
    }

    /**
     * Payment entry point after any ID step. It is called from the pay button and from the ID
     * update handler.
     */
    public void checkPrepayAndPay() {
        // Rejects the order when prepaid money plus virtual-card money is more than the amount
        // due. compareTo returns 1 only when strictly greater, so an exact match is allowed. For
        // example, payAmount 100, preCardFee 60 and vipCardPayMoney 50 give 110 > 100, which shows
        // the error; 60 and 40 pass.
        if (orderParams.preCardFee.add(orderParams.vipCardPayMoney).compareTo(orderParams.payAmount) == 1) {
            ToastHelper.showError(context, getString(R.string.order_pay_prepay_max_error_input_money));
            return;
        }

        // A password is asked for only when stored value is used: preCardFee strictly above zero,
        // or vipCardBalance above zero. For example, preCardFee 0 and vipCardBalance 0 submit at
        // once, while preCardFee 0.01 opens the dialog.
        if (orderParams.preCardFee.compareTo(BigDecimal.ZERO) == 1 || orderParams.vipCardBalance > 0) {
            payPasswordDialog.showPasswordDialog();
        } else {
            submitOrder();
        }
    }

    /**
     * Called from the card dialog listener, after each pre-order reply and after a coupon result.
     */
    private void refreshPayAmount() {
        // The shown total is what remains after prepaid and virtual-card amounts. For example,
        // payAmount 100, preCardFee 30 and vipCardPayMoney 20 show 50. It is recomputed whenever one
        // of them changes.
        totalFeeTV.setText(PriceFormatter.formatYuan(orderParams.payAmount.subtract(orderParams.preCardFee).subtract(orderParams.vipCardPayMoney)));
    }

    /**
     * Disabling the pay button blocks a second submission while the request runs. Only the error
     * branches of onEvent(BeanPayInfo) enable it again, and that handler also dismisses the
     * progress shown here.
     */
    public void submitOrder() {
        orderParams.userMessage = messageET.getText().toString();
        orderJson = OrderJsonUtils.toOrderConfirmJson(orderParams);
        payBtn.setEnabled(false);
        PayRequest.loadService().getPayInfo(orderJson);
        showProgress();
    }

    /**
     * 绑定组件ID
     */
    private void bindViews() {
        // Back only closes this screen; it never creates an order.
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        productNumTV = (TextView) findViewById(R.id.productNumTV);
        userNameTV = (TextView) findViewById(R.id.tv_pay_activity_user_name);
        mobileTV = (TextView) findViewById(R.id.tv_pay_activity_mobile_phone);
        addressTV = (TextView) findViewById(R.id.tv_pay_activity_address);
        addressLayout = (LinearLayout) findViewById(R.id.itemContentView);
        totalFeeTV = (TextView) findViewById(R.id.tv_pay_activity_count_fee);
        payWayGroup = (RadioGroup) findViewById(R.id.rg_pay_activity_pay_way);
        payBtn = (TextView) findViewById(R.id.tv_pay_activity_to_pay);
        wechatPayRB = (RadioButton) findViewById(R.id.rb_wechat_payment);
        aliPayRB = (RadioButton) findViewById(R.id.rb_zhifubao_payment);
        unionPayRB = (RadioButton) findViewById(R.id.rb_union_payment);
        yijiPayRB = (RadioButton) findViewById(R.id.rb_yiji_payment);
        productListView = (ListView) findViewById(R.id.cartLV);
        messageET = (EditText) findViewById(R.id.et_message);
        productPriceTV = (TextView) findViewById(R.id.payProductPriceTV);
        freightTV = (TextView) findViewById(R.id.freightTV);
        taxesTV = (TextView) findViewById(R.id.taxesTV);
        cutPriceTV = (TextView) findViewById(R.id.payCutPriceTV);
        payAllTV = (TextView) findViewById(R.id.payPriceAllTV);
        cutPriceLayout = (RelativeLayout) findViewById(R.id.payCutPriceRL);
        noCouponTV = (TextView) findViewById(R.id.couponNOTV);
        couponNumTV = (TextView) findViewById(R.id.couponNumTV);
        couponDetailTV = (TextView) findViewById(R.id.detailTV);
        // Groupon orders hide the whole coupon row, matching the guards in onClick that refuse
        // coupon changes for them.
        RelativeLayout coupon = (RelativeLayout) findViewById(R.id.groupon);
        // orderParams.grouponId is read here, so readIntentExtras must run before setupViews. It in turn
        // calls showLoading, which needs setContentView to have run first.
        if (!TextUtils.isEmpty(orderParams.grouponId)) {
            coupon.setVisibility(View.GONE);
        }
        couponMoneyTV = (TextView) findViewById(R.id.couponMoneyTV);
        couponCancelTV = (TextView) findViewById(R.id.couponCancelTV);
        couponCancelLayout = (LinearLayout) findViewById(R.id.couponCancelLL);
        payTypeListView = (FillListView) findViewById(R.id.payTypeFLV);
        activeLayout = (RelativeLayout) findViewById(R.id.activeLL);
        activeRecyclerView = (RecyclerView) findViewById(R.id.activeRV);
        couponDetailTV.setOnClickListener(this);
        couponMoneyTV.setOnClickListener(this);
        couponCancelLayout.setOnClickListener(this);
        noCouponTV.setOnClickListener(this);

        // No address has arrived yet at this point, so this shows the no-address hint. The real
        // address is drawn later by onEvent(BeanAddrInfo).
        showAddress();
        // The reduction row appears only in the normal flow.
        if (TextUtils.isEmpty(orderParams.grouponId)) {
            cutPriceLayout.setVisibility(View.VISIBLE);
        } else {
            cutPriceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay and starts its frame animation. The background of loading_image must be an
     * AnimationDrawable for the cast to succeed.
     */
    public void showLoading() {
        final View loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        final View loadingImageView = findViewById(R.id.loading_image);
        final AnimationDrawable anim = (AnimationDrawable) loadingImageView.getBackground();
        anim.start();
    }

    /**
     * Reverses showLoading: it hides the overlay and stops the same animation.
     */
    public void hideLoading() {
        final View loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        final View loadingImageView = findViewById(R.id.loading_image);
        final AnimationDrawable anim = (AnimationDrawable) loadingImageView.getBackground();
        anim.stop();
    }

    /**
     * Hides the overlay only when both flags are true. For example, after an address reply
     * preOrderLoaded is false, so the overlay stays until the pre-order reply calls this again.
     * Callers ignore the returned value.
     */
    public boolean finishLoadingIfReady() {
        loadingDone = (groupInfoReady && preOrderLoaded);
        if (loadingDone) {
            hideLoading();
        }
        return loadingDone;
    }

    /**
     * Sets all three flags to one value. It is called with false when an address was just added,
     * so the overlay waits for a full reload.
     */
    public void setLoadCompleted(final boolean pIsCompleted) {
        groupInfoReady = pIsCompleted;
        preOrderLoaded = pIsCompleted;
        loadingDone = pIsCompleted;
    }

    /**
     * 从intent获取对象。
     */
    private void readIntentExtras() {
        // Typed as PreOrderItem here, though the field itself is a raw ArrayList.
        preOrderItems = new ArrayList<PreOrderItem>();
        orderParams = new OrderParams();
        cartExtra = getIntent().getStringExtra(CART_EXTRA);
        // A non-empty grouponId switches to the groupon flow. That hides the coupon and reduction
        // rows, blocks coupon changes and changes where a product row tap leads.
        orderParams.grouponId = getIntent().getStringExtra(GROUPON_ID_EXTRA);
        orderParams.groupOpenId = getIntent().getStringExtra(GROUP_OPEN_ID_EXTRA);
        // The reply, onEvent(BeanAddrInfo), starts the rest of the loading chain.
        AddressApi.loadService().getDefaultAddress();
        // The groupon flow never requests a coupon count, so its readiness flag is set now or the
        // overlay would never close.
        if (!TextUtils.isEmpty(orderParams.grouponId)) {
            groupInfoReady = true;
        }
        showLoading();
    }

    /**
     * Maps the checked button to its pay type and highlights only that button's text. An id
     * matching no button changes nothing. Only selectedPayType is set here; orderParams.payType
     * comes from the pay type list.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == wechatPayRB.getId()) {
            selectedPayType = PayManager.WX_PAY;
            wechatPayRB.setTextColor(getResources().getColor(R.color.common_brown));
            aliPayRB.setTextColor(getResources().getColor(R.color.text_gray));
            unionPayRB.setTextColor(getResources().getColor(R.color.text_gray));
            yijiPayRB.setTextColor(getResources().getColor(R.color.text_gray));
        } else if (i == aliPayRB.getId()) {
            selectedPayType = PayManager.ALIPAY_PAY;
            wechatPayRB.setTextColor(getResources().getColor(R.color.text_gray));
            aliPayRB.setTextColor(getResources().getColor(R.color.common_brown));
            unionPayRB.setTextColor(getResources().getColor(R.color.text_gray));
            yijiPayRB.setTextColor(getResources().getColor(R.color.text_gray));
        } else if (i == unionPayRB.getId()) {
            selectedPayType = PayManager.UNION_PAY;
            wechatPayRB.setTextColor(getResources().getColor(R.color.text_gray));
            aliPayRB.setTextColor(getResources().getColor(R.color.text_gray));
            unionPayRB.setTextColor(getResources().getColor(R.color.common_brown));
            yijiPayRB.setTextColor(getResources().getColor(R.color.text_gray));
        } else if (i == yijiPayRB.getId()) {
            selectedPayType = PayManager.YIJI_PAY;
            wechatPayRB.setTextColor(getResources().getColor(R.color.text_gray));
            aliPayRB.setTextColor(getResources().getColor(R.color.text_gray));
            unionPayRB.setTextColor(getResources().getColor(R.color.text_gray));
            yijiPayRB.setTextColor(getResources().getColor(R.color.common_brown));
        }
    }

    /**
     * The address row uses request code 0 and both coupon buttons use 100. onActivityResult tells
     * the results apart by these codes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.itemContentView:
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("enter_aid", addrId);
            intent.putExtra("enter_action", DEFAULT_ENTER_TAG);
            startActivityForResult(intent, 0);
            break;
        case R.id.detailTV: // 无优惠券，使用优惠券按钮点击事件
        case R.id.couponNOTV:
            // With the special pay type selected, coupons cannot be changed here.
            if (selectedPayType.equals(PayManager.SPECIAL_PAY)) {
                ToastHelper.showWarning(context, getString(R.string.tip_not_modify_special));
                return;
            }
            // Groupon orders cannot change coupons; their coupon row is hidden anyway.
            if (!TextUtils.isEmpty(orderParams.grouponId)) {
                ToastHelper.showWarning(context, getString(R.string.tip_not_modify_address_coupon_have_coupon));
                return;
            }
            Intent intent_coupon = new Intent(context, UserCouponMainActivity.class);
            intent_coupon.putExtra(PARAMS_EXTRA, cartExtra);
            intent_coupon.putExtra(FROM_PAY_FLAG, true);
            startActivityForResult(intent_coupon, 100);
            break;
        case R.id.couponCancelLL: // 取消使用优惠券
            // Drops the coupon and asks for prices again. The pre-order reply recomputes payAmount
            // and redraws the amounts.
            orderParams.couponFee = BigDecimal.ZERO;
            orderParams.couponCode = null;
            requestCouponPrice();
            break;
        case R.id.couponMoneyTV: // 已有优惠券，使用优惠券按钮点击事件
            Intent intent_coupon2 = new Intent(context, UserCouponMainActivity.class);
            intent_coupon2.putExtra(FROM_PAY_FLAG, true);
            intent_coupon2.putExtra(ADDR_ID_EXTRA, addrId);
            intent_coupon2.putExtra(PARAMS_EXTRA, cartExtra);
            startActivityForResult(intent_coupon2, 100);
            break;
        }
    }

    /**
     * Handles three cases: code 0 with result 0 from the address screens, code 100 with result 100
     * from the coupon screen, and code 2000 with RESULT_OK, which reopens the password dialog. Any
     * other pair is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("MELMETO", "resultCode =" + resultCode + "##data =" + data);

        if (data != null && data.hasExtra(PayManager.PAY_RESULT_KEY)) {

        }
        // Only resultCode 0, which equals RESULT_CANCELED, is handled for addresses. A null intent
        // means the user left without choosing, and the screen closes.
        if (requestCode == 0 && resultCode == 0) {
            if (data != null) {
                Logger.log("MELMETO", "####1");
                if (data.hasExtra("From")) { //地址选择界面点击返回时，根据不同情况重新请求接口得到相应的地址信息
                    Logger.log("MELMETO", "####2");
                    if ("ADD_ADDR".equals(data.getStringExtra("From"))) {
                        Logger.log("MELMETO", "From ADD_ADDR");
                        // A new address was added. The loading flags are reset so the overlay
                        // stays until address, pre-order and coupon data are loaded again; the
                        // groupon flow never requests the coupon count, so that flag stays set.
                        setLoadCompleted(false);
                        groupInfoReady = !TextUtils.isEmpty(orderParams.grouponId);
                        AddressApi.loadService().getDefaultAddress();
                        showLoading();
                    } else if ("ADDR_LIST".equals(data.getStringExtra("From"))) {
                        // The "aid" extra is parsed as a long. A null or non-numeric value makes
                        // Long.parseLong throw NumberFormatException.
                        Logger.log("MELMETO", "From ADDR_LIST");
                        String str = data.getStringExtra("aid");
                        long aid = Long.parseLong(str);
                        Logger.log("MELMETO", "aid =" + aid);
                        AddressApi.loadService().getAddress(aid);
                        showLoading();
                    } else if ("UPDATE_ADDR".equals(data.getStringExtra("From"))) {
                        Logger.log("MELMETO", "From UPDATE_ADDR");
                        // Reloads the current address by its aid, so orderParams.address must
                        // already be set.
                        AddressApi.loadService().getAddress(orderParams.address.aid);
                        showLoading();
                    }
                } else {
                    Logger.log("MELMETO", "####end");
                }
            } else {
                finish();
            }
        } else if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                // Both extras must be present; otherwise the result counts as "no coupon" and is
                // handled below without a warning.
                if (data.hasExtra("couponCode") && data.hasExtra("couponFee")) {
                    couponCode = data.getStringExtra("couponCode");
                    // Read as an int with default 0. A missing or zero fee therefore lands in the
                    // invalid-coupon branch, for example couponFee 0 gives 0 <= 0.
                    couponFee = new BigDecimal(data.getIntExtra("couponFee", 0));
                    Logger.log("MELMETO", "couponFee =" + couponFee);
                    if (TextUtils.isEmpty(couponCode) || couponFee.compareTo(BigDecimal.ZERO) <= 0) {
                        ToastHelper.showWarning(context, getString(R.string.text_confirm_order_coupon_no_available));
                        showCouponCount(couponCount);
                        orderParams.couponCode = null;
                        orderParams.couponFee = BigDecimal.ZERO;
                        BigDecimal temp = orderParams.totalNeedPay;
                        // The amount due is never below minimumPay. For example, totalNeedPay 0.50
                        // and minimumPay 1 give 1; totalNeedPay 88 gives 88. When the two are equal, either branch
                        // gives the same value.
                        if (temp.compareTo(orderParams.minimumPay) <= 0) { // 比较temp与realPayMin的值，如果temp不大于realPayMin
                            orderParams.payAmount = orderParams.minimumPay;
                        } else {
                            orderParams.payAmount = orderParams.totalNeedPay;
                        }
                        // 不用再调接口直接显示金额
                    } else {
                        // A valid coupon is stored and prices are requested again. Until that
                        // reply arrives, payAmount keeps its previous value.
                        orderParams.couponCode = couponCode;
                        orderParams.couponFee = couponFee;
                        requestCouponPrice();
                    }
                } else {
                    // Same reset as the invalid-coupon branch, but without the warning.
                    showCouponCount(couponCount);
                    orderParams.couponCode = null;
                    orderParams.couponFee = BigDecimal.ZERO;
                    BigDecimal temp = orderParams.totalNeedPay;
                    if (temp.compareTo(orderParams.minimumPay) <= 0) {
                        orderParams.payAmount = orderParams.minimumPay;
                    } else {
                        orderParams.payAmount = orderParams.totalNeedPay;
                    }
                }

                // Redraws the coupon and total fields from orderParams at once. After a valid
                // coupon the pre-order reply redraws them again with server values.
                couponMoneyTV.setText("-" + PriceFormatter.formatYuanFromString("" + orderParams.couponFee));
                cutPriceTV.setText("-" + PriceFormatter.formatYuan(orderParams.couponFee));
                payAllTV.setText(PriceFormatter.formatYuan(orderParams.payAmount));
                refreshPayAmount();
            }
        } else if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            // Reopens the password dialog after a RESULT_OK under request code 2000.
            payPasswordDialog.showPasswordDialog();
        }
    }

    /**
     * Handles the reply to the receiver update from the ID dialog. A false result leaves the
     * dialog open; a failed code only shows the error.
     */
    public void onEvent(BeanUpdateId bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            // The ID data is now complete, so checkIdCard is set to "N". The next press of the pay button
            // then skips the ID dialog. Payment continues at once.
            if (bean.data.result) {
                addressDialog.dismiss();
                orderParams.checkIdCard = "N";
                checkPrepayAndPay();
            }
        } else {
            ToastHelper.showError(context, ErrorCodes.getDesc(bean));
        }
    }

    /**
     * Applies a pre-order reply, the server's price calculation for the current address, coupon
     * and items. A failed reply only shows an error.
     */
    public void onEvent(BeanPreOrderInfo bean) {
        Logger.log("MELMETO", "onEvent BeanPreOrderInfo");
        if (bean.isSuccessCode() && bean.data != null) {
            preOrderLoaded = true;
            orderParams.freight = BigDecimal.ZERO;
            orderParams.taxes = BigDecimal.ZERO;
            orderParams.productTotal = BigDecimal.ZERO;
            orderParams.payAmount = BigDecimal.ZERO;
            orderParams.totalNeedPay = BigDecimal.ZERO;
            // In the groupon flow couponFee stays at this zero, since only the normal flow copies
            // the server coupon below.
            orderParams.couponFee = BigDecimal.ZERO;
            // Cleared first so repeated replies, after an address or coupon change, do not append
            // items twice.
            preOrderItems.clear();
            JSONArray array = new JSONArray();

            // Flattens every group's items into preOrderItems. It also builds goodsList as a list of
            // {buyNum, itemCode} for the order JSON.
            for (int i = 0; i < bean.data.list.size(); i++) {
                Logger.log("MELMETO", "size = " + bean.data.list.size());
                List<PreOrderItem> buyItems = new ArrayList<PreOrderItem>();
                for (int index = 0; index < bean.data.list.get(i).itemList.size(); index++) {
                    buyItems.add(bean.data.list.get(i).itemList.get(index));
                    JSONObject object = new JSONObject();
                    object.put("buyNum", bean.data.list.get(i).itemList.get(index).buyNum);
                    object.put("itemCode", bean.data.list.get(i).itemList.get(index).itemCode);
                    array.add(object);
                }
                preOrderItems.addAll(buyItems);
            }
            if (TextUtils.isEmpty(orderParams.grouponId)) {
                groupInfoReady = false;
                // An empty server couponCode leaves any coupon already in orderParams in place.
                // couponFee is always taken from the server in this flow.
                if (!TextUtils.isEmpty(bean.data.couponCode)) {
                    orderParams.couponCode = bean.data.couponCode;
                }
                orderParams.couponFee = bean.data.couponFee;
                // Marking groupInfoReady false above keeps the overlay up until this count request
                // is answered by onEvent(BeanUserGrouponsCnt).
                UserApiClient.loadService().getGrouponsCount(buildItemsJson(preOrderItems));
            }
            // Stored so requestCouponPrice can send it back with the next pre-order request.
            orderParams.orderInfo = bean.data.orderinfo;
            orderParams.freight = bean.data.totalFreight;
            orderParams.taxes = bean.data.totalTallage;
            orderParams.productTotal = bean.data.totalProductPrice;
            orderParams.totalNeedPay = bean.data.totalNeedPay;
            orderParams.totalDiscount = bean.data.totalDiscountPrice;
            orderParams.checkIdCard = bean.data.checkIdCard;
            orderParams.minimumPay = bean.data.defaultMinimumPay;
            // The same items in goodsList and preOrderItems, in the same order.
            orderParams.goodsList = array;
            // Same floor as the coupon path: payAmount = max(totalNeedPay, minimumPay). For example, totalNeedPay 0.30 with
            // defaultMinimumPay 1 charges 1.
            BigDecimal temp = orderParams.totalNeedPay;
            if (temp.compareTo(orderParams.minimumPay) <= 0) {
                orderParams.payAmount = orderParams.minimumPay;
                Logger.log("MELMETO", "realPay1 " + orderParams.payAmount);
            } else {
                orderParams.payAmount = orderParams.totalNeedPay;
                Logger.log("MELMETO", "realPay2 " + orderParams.payAmount);
            }

            // Rebuilt so orderJson matches the new prices. submitOrder rebuilds it once more with
            // the user message.
            orderJson = OrderJsonUtils.toOrderConfirmJson(orderParams);
            productAdapter.setData(preOrderItems);
            // The count shown is the sum of every buyNum. For example, items with buyNum 2 and 3
            // show 5.
            BigDecimal selectedNum = BigDecimal.ZERO;
            for (int i = 0; i < preOrderItems.size(); i++) {
                BigDecimal tempDec = ((PreOrderItem) preOrderItems.get(i)).buyNum;
                selectedNum = selectedNum.add(tempDec);
            }
            // The promotion section shows only when the reply holds at least one entry.
            if (bean.data.salesPromotion != null && bean.data.salesPromotion.size() > 0) {
                activeLayout.setVisibility(View.VISIBLE);
                salesPromotionAdapter.setData(bean.data.salesPromotion);
            } else {
                activeLayout.setVisibility(View.GONE);
            }
            productNumTV.setText(getString(R.string.product_pay_num, "" + selectedNum));
            productPriceTV.setText(PriceFormatter.formatYuan(orderParams.productTotal));   // 商品合计
            taxesTV.setText(PriceFormatter.formatYuan(orderParams.taxes));      // 关税
            freightTV.setText(PriceFormatter.formatYuan(orderParams.freight));    // 运费
            cutPriceTV.setText(PriceFormatter.formatNegativeYuan(orderParams.couponFee));   // 优惠
            payAllTV.setText(PriceFormatter.formatYuan(orderParams.payAmount));     // 实付款

            // In the normal flow groupInfoReady was just set false, so the overlay stays until the
            // coupon count arrives. In the groupon flow it closes here.
            refreshPayAmount();
            finishLoadingIfReady();
        } else {
            // preOrderLoaded stays false on failure, so this reply never hides the overlay.
            ToastHelper.showError(context, ErrorCodes.getDesc(bean));
        }
    }

    /**
     * Handles the final payment outcome. Success shows a toast; failure opens the order list in
     * "WAITPAY" mode with an error. In every case, a null result included, the screen closes.
     */
    public void onEvent(InnerPayResult result) {
        if (null != result) {
            dismissProgress();
            if (result.isSuccess) {
                ToastHelper.showSuccess(context, getString(R.string.pay_success));
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_FROM", "WAITPAY");
                intent.setClass(context, TemplateOrderListNewActivity.class);
                startActivity(intent);
                ToastHelper.showError(context, getString(R.string.pay_result_error));
                finish();
            }
        }
        finish();
    }

    /**
     * Handles the order creation reply. Success stores orderNo and navigates. Codes 80005 and
     * 80006 go to the password dialog; any other failure shows an error and closes that dialog.
     * Every failing branch enables the pay button again, and any progress left showing is
     * dismissed.
     */
    public void onEvent(BeanPayInfo bean) {
        Logger.log("MELMETO", "onEvent BeanPayInfo");
        if (bean.isSuccessCode() && bean.data != null) {
            // Setting orderNo makes onResume send the user to the order list on return.
            orderParams.orderNo = bean.data.orderNo;
            navigateAfterPay(bean.data.needPay, orderParams.orderNo, bean.data.payNo);
        } else if (bean.code == 80005) {
            // Only an isValid of "N" opens the safety error dialog. Other values just enable the
            // pay button again.
            if ("N".equals(bean.data.isValid)) {
                payPasswordDialog.showPaySafeErrorDialog(bean.data.verifyNum);
            }
            payBtn.setEnabled(true);
        } else if (bean.code == 80006) {
            payPasswordDialog.showPasswordErrorDialog(bean.desc);
            payBtn.setEnabled(true);
        } else {
            ToastHelper.showError(context, ErrorCodes.getDesc(bean));
            payBtn.setEnabled(true);
            payPasswordDialog.dismissPasswordDialog();
        }
        if (isProgressShowing()) {
            dismissProgress();
        }
    }

    /**
     * Handles a default or chosen address. Success with data stores the address and asks for
     * prices. Success without data sends the user to add one under request code 0. An error code
     * shows a network error, and any other code redraws the current address with the server text.
     */
    public void onEvent(BeanAddrInfo bean) {
        if (null != bean) {
            if (bean.isSuccessCode()) {
                if (null != bean.data) {
                    if (isProgressShowing()) {
                        dismissProgress();
                    }
                    // Kept as a string for the address and coupon screens.
                    addrId = bean.data.aid + "";
                    if (addrId.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("enter_action", "enter_from_pay");
                        intent.setClass(context, AddressAddActivity.class);
                        startActivityForResult(intent, 0);
                        Logger.log("MELMETO", "AddressAddActivity");
                    } else {
                        orderParams.address = bean.data;
                        showAddress();
                        // 地址更新后，重请前置接口
                        preOrderLoaded = false;
                        requestCouponPrice();
                        finishLoadingIfReady();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("enter_action", "enter_from_pay");
                    intent.setClass(context, AddressAddActivity.class);
                    startActivityForResult(intent, 0);
                    ToastHelper.showMessage(this, getString(R.string.address_add_please));
                }
            } else if (bean.isErrorCode()) {
                ToastHelper.showError(this, getString(R.string.text_network_error));
            } else {
                showAddress();
                ToastHelper.showError(this, bean.desc);
            }
        }
    }

    /**
     * Reads orderParams.address.aid, so it may run only after an address is set. It is called
     * after an address loads, after a coupon is chosen and after one is cancelled.
     */
    public void requestCouponPrice() {
        // couponCode is null when no coupon is used. orderInfo passes the orderinfo from the previous pre-order
        // reply back to the server, and stays null before the first reply.
        PayRequest.loadService().getPreOrderInfo(orderParams.couponCode, orderParams.address.aid, cartExtra,
                orderParams.grouponId, orderParams.groupOpenId, orderParams.orderInfo);
    }

    /**
     * Handles the coupon count. Only a success with data sets groupInfoReady; after a failure the
     * flag stays false and the finishLoadingIfReady call at the end keeps the overlay.
     */
    public void onEvent(BeanUserGrouponsCnt bean) {
        if (null != bean) {
            if (bean.isSuccessCode()) {
                if (null != bean.data) {
                    int num;
                    groupInfoReady = true;

                    couponCount = bean.data.count;
                    // Draws the count layout first. The branch below then redraws the row for an
                    // applied coupon or for the count.
                    showCouponCount(couponCount);

                    // A non-null couponCode means a coupon is applied. The row then shows its amount and
                    // the cancel action instead of the count.
                    if (orderParams.couponCode != null) { // 使用了优惠券
                        //已有优惠券，使用优惠券
                        noCouponTV.setVisibility(View.GONE);
                        couponNumTV.setVisibility(View.GONE);
                        couponMoneyTV.setEnabled(true);
                        couponDetailTV.setVisibility(View.GONE);
                        couponMoneyTV.setVisibility(View.VISIBLE);
                        // With a coupon applied, taps on the amount are turned off, and removal
                        // goes through the cancel layout.
                        couponMoneyTV.setClickable(false);
                        couponCancelTV.setVisibility(View.VISIBLE);
                        couponCancelLayout.setVisibility(View.VISIBLE);
                        couponMoneyTV.setText("-" + PriceFormatter.formatYuanFromString("" + orderParams.couponFee));
                    } else {
                        num = bean.data.count;
                        if (num > 0) {
                            Logger.log("MELMETO", "有可用优惠券");

                            //有可用优惠券
                            couponCancelLayout.setVisibility(View.GONE);
                            couponNumTV.setVisibility(View.VISIBLE);
                            noCouponTV.setVisibility(View.GONE);
                            couponMoneyTV.setVisibility(View.GONE);
                            couponDetailTV.setVisibility(View.VISIBLE);
                            // Same layout as the positive branch of showCouponCount.
                            couponNumTV.setText(getString(R.string.pay_few_available, num));
                        } else {
                            Logger.log("MELMETO", "无可用优惠券");

                            //无可用优惠券
                            couponCancelLayout.setVisibility(View.GONE);
                            noCouponTV.setVisibility(View.VISIBLE);
                            couponNumTV.setVisibility(View.GONE);
                            couponMoneyTV.setVisibility(View.GONE);
                            couponDetailTV.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                ToastHelper.showError(context, bean.desc);
            }
            finishLoadingIfReady();
        }
    }

    /**
     * Builds the pay type rows from the server list. A null or empty list leaves the adapter as it
     * was and does not call finishLoadingIfReady; a failed code shows an error.
     */
    public void onEvent(BeanPayTypes bean) {
        if (null != bean) {
            if (bean.isSuccessCode()) {
                if (null != bean.data) {
                    if (bean.data.size() > 0) {
                        payTypes = bean;
                        ArrayList<PayTypeItem> typeItems = new ArrayList<>();
                        for (int i = 0; i < payTypes.data.size(); i++) {
                            PayTypeItem type = new PayTypeItem();
                            type.payType = payTypes.data.get(i).ptype;
                            type.name = payTypes.data.get(i).ptname;
                            type.balance = payTypes.data.get(i).balance;
                            type.defaultPay = payTypes.data.get(i).defaultpay;
                            type.tips = payTypes.data.get(i).payTagTips;
                            type.logo = payTypes.data.get(i).payTagLogo;
                            // defaultPay == 1 marks the default type and preselects it. If several items
                            // are marked, the last one wins.
                            if (type.defaultPay == 1) {
                                type.selected = true;
                                selectedPayType = type.payType;
                                orderParams.payType = selectedPayType;
                            }
                            typeItems.add(type);
                        }
                        // clear then addAll replaces the rows rather than appending to them.
                        payTypeAdapter.clear();
                        payTypeAdapter.addAll(typeItems);
                        finishLoadingIfReady();
                    }
                }
            } else {
                ToastHelper.showError(context, ErrorCodes.getDesc(bean));
            }
        }
    }

    /**
     * The card pay types reply belongs to the password dialog, so it is passed on as is.
     */
    public void onEvent(BeanOrderCardPayType bean) {
        payPasswordDialog.onEvent(bean);
    }

    /**
     * Refuses while no pay type has been chosen. Otherwise PayManager is set to payType and calls
     * back the listener method for that channel, which sends the matching OrderRequest with payNo.
     */
    public void startPay(final String payType, String payNo) {
        if (selectedPayType.equals(PayManager.defaultPayWay)) {
            ToastHelper.showError(context, getString(R.string.order_pay_type_null));
        } else {
            PayManager.getInstance(context).setPayWay(payType);
            Logger.log("payType:" + payType);
            PayManager.getInstance(context).payByWay(payNo, new PayManager.PayChannelListener() {
                @Override
                public void onWxPay(String payNo) {
                    OrderRequest.loadService().getWXPay(payNo);
                }

                @Override
                public void onAliPay(String payNo) {
                    OrderRequest.loadService().getAliPay(payNo);
                }

                @Override
                public void onYzfPay(String payNo) {
                    // This channel also sends payType and the fixed platform text "ANDROID".
                    OrderRequest.loadService().getBestPay(payNo, payType, "ANDROID");
                }

                @Override
                public void onUnionPay(String payNo) {

                }

                @Override
                public void onHbPay(String payNo) {

                }
            });
        }
    }

    /**
     * Any non-null exception event closes the screen.
     */
    public void onEvent(TemplateInnerPayException bean) {
        if (null != bean) {
            finish();
        }
    }

    /**
     * A needPay above zero, for example 0.01, opens the pay screen for orderNo. Zero or less
     * counts as fully paid: a groupon order opens its group detail by groupOpenId, and any other
     * order opens the success screen with payNo. Because orderNo is set before this call,
     * returning here later makes onResume send the user to the order list.
     */
    private void navigateAfterPay(BigDecimal needPay, String orderNo, String payNo) {
        if (needPay.compareTo(BigDecimal.ZERO) > 0) {
            Intent intent = new Intent(context, TemplatePayFromOrderActivity.class);
            intent.putExtra("extra_orderno", orderNo);
            intent.putExtra("enter_tag", DEFAULT_ENTER_TAG);
            startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(orderParams.groupOpenId)) {
                Intent intent = new Intent();
                intent.setClass(this, GrouponDetailActivity.class);
                intent.putExtra(GrouponDetailActivity.EXTRA_GROUP_OPEN_ID, orderParams.groupOpenId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_PAYNO", payNo);
                intent.setClass(this, PaySuccessActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    //显示优惠券
    public void showCouponCount(int num) {
        if (num > 0) {
            couponCancelLayout.setVisibility(View.GONE);
            noCouponTV.setVisibility(View.GONE);
            couponMoneyTV.setVisibility(View.GONE);
            couponNumTV.setVisibility(View.VISIBLE);
            couponDetailTV.setVisibility(View.VISIBLE);
            couponNumTV.setText(context.getString(R.string.pay_few_available, num));
        } else {
            couponCancelLayout.setVisibility(View.GONE);
            noCouponTV.setVisibility(View.VISIBLE);
            couponNumTV.setVisibility(View.GONE);
            couponMoneyTV.setVisibility(View.GONE);
            couponDetailTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no address only the name field gets the hint, and phone and address text keep whatever
     * they showed. Empty parts are skipped and the rest are joined without separators, so a
     * province and a detail line with no city or district give just the two joined.
     */
    protected void showAddress() {
        if (null == orderParams.address) {
            userNameTV.setText(getString(R.string.tip_no_addr));
        } else {
            Logger.log("调用前的地址信息：" + orderParams.address.toString());
            userNameTV.setText(orderParams.address.receiver);                 //收货人
            mobileTV.setText(orderParams.address.receiverPhone);              //手机号
            String mPrivince = "";                              //省份
            String mCity = "";                                  //城市
            String mDistrict = "";                              //县
            String mReceiverAddress = "";                       //详细地址
            if (!TextUtils.isEmpty(orderParams.address.receiverProvince)) {
                mPrivince = orderParams.address.receiverProvince;
            }
            if (!TextUtils.isEmpty(orderParams.address.receiverCity)) {
                mCity = orderParams.address.receiverCity;
            }
            if (!TextUtils.isEmpty(orderParams.address.receiverDistrict)) {
                mDistrict = orderParams.address.receiverDistrict;
            }
            if (!TextUtils.isEmpty(orderParams.address.receiverAddress)) {
                mReceiverAddress = orderParams.address.receiverAddress;
            }
            addressTV.setText(mPrivince + mCity + mDistrict + mReceiverAddress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // orderNo is set only after the server created the order. Coming back here afterwards goes to
        // the order list in "WAITPAY" mode and closes this screen, so the same order is not
        // submitted twice.
        if (!TextUtils.isEmpty(orderParams.orderNo)) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_FROM", "WAITPAY");
            intent.setClass(context, TemplateOrderListNewActivity.class);
            startActivity(intent);
            finish();
            // Undoes the translucent status change made in setupViews before leaving.
            if (isTranslucentStatus()) {
                setTranslucentStatus(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("MELMETO", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("MELMETO", "onDestroy");
        // Pairs with the registration in onCreate and stops replies from reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    // 构建商品列表的json（itemCode、buyNum）
    public String buildItemsJson(ArrayList<PreOrderItem> list) {
        // Builds one {itemCode, buyNum} object per item in list order. An empty list gives "[]".
        JSONArray jsonArray = new JSONArray();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            tmpObj.put("itemCode", list.get(i).itemCode);
            tmpObj.put("buyNum", list.get(i).buyNum);
            jsonArray.add(tmpObj);
        }
        return jsonArray.toString();
    }

    /**
     * Collects the values sent when the order is created; a null means the server reply had not
     * set it yet. payAmount is kept at or above minimumPay by the pre-order and coupon handlers.
     */
    public class OrderParams {
        /**
         * Null until the first successful address reply. showAddress, requestCouponPrice and the
         * ID dialog read it.
         */
        public AddrItem address = null;
        public BigDecimal freight = BigDecimal.ZERO; // 运费
        public BigDecimal taxes = BigDecimal.ZERO; // 关税
        public BigDecimal productTotal = BigDecimal.ZERO; // 商品合计
        public BigDecimal couponFee = BigDecimal.ZERO; // 优惠券抵扣
        public String couponCode = null;
        public String g = "COMMON";    // 写死
        /**
         * Set by a default row in the pay types reply or by a tap in the pay type list.
         */
        public String payType = null;    // 支付方式类型
        public BigDecimal payAmount = BigDecimal.ZERO; // 实付款金额（不少于realPayMin字段）
        public BigDecimal totalNeedPay = BigDecimal.ZERO; // 实付款，用于优惠券比较
        /**
         * Stays ONE until a pre-order reply supplies defaultMinimumPay, so payAmount is at least 1
         * before that.
         */
        public BigDecimal minimumPay = BigDecimal.ONE;
        public String l = "Android";   // 写死
        public String userMessage; // 留言
        /**
         * Compared with "Y" in any letter case when pay is pressed. It is set to "N" after a
         * successful ID update.
         */
        public String checkIdCard; // 是否需要填写身份证
        public String p;
        /**
         * goodsList holds {buyNum, itemCode} per item; orderInfo holds the server's orderinfo echoed on the next
         * pre-order request.
         */
        public JSONArray goodsList = null;
        public String orderInfo = null;
        public BigDecimal totalDiscount;
        public String grouponId;
        public String groupOpenId;
        /**
         * Set only from a successful pay-info reply. onResume uses it to leave for the order list.
         */
        public String orderNo;        // 订单号

        public BigDecimal preCardFee = BigDecimal.ZERO; //预存款金额
        /**
         * Unlike preCardFee and vipCardPayMoney this is a long, and it counts only whether it is above zero when deciding
         * to ask for a password.
         */
        public long vipCardBalance = 0; //虚拟卡预存款金额
        /**
         * Empty until the password dialog reports an entry.
         */
        public String payPassword = ""; //支付密码
        public BigDecimal vipCardPayMoney = BigDecimal.ZERO; //虚拟卡支付金额
    }

    /**
     * Holder that pairs an item code with a quantity and a unit price. Its constructor only
     * assigns them.
     */
    public class ProductLine {
        public BigDecimal num;
        public String code;
        public BigDecimal price;

        public ProductLine(final String code, final BigDecimal num, final BigDecimal price) {
            this.num = num;
            this.code = code;
            this.price = price;
        }
    }

    /**
     * One row of the pay type list, built from the pay types reply. After any tap only the tapped
     * row has selected set.
     */
    public class PayTypeItem {
        public String logo;        // 图标
        /**
         * Shown as a balance only for the special pay type, formatted through
         * formatYuanFromString.
         */
        public int balance;           // 金额
        public int defaultPay;           // 为1时为默认支付方式
        public boolean selected;       // 是否选中
        public String tips;        // 多少钱，或者是立即绑定, 推荐使用
        public String payType;        // 支付方式类型
        public int g;
        public String name;        // 支付方式名称
    }

    /**
     * Binds each pre-order item to a row with title, price, "X" plus quantity, image and tag. It
     * also wires the taps that open product pages.
     */
    public class ProductItemAdapter extends CommonAdapter<PreOrderItem> {
        public ProductItemAdapter(Context mContext, int cart_item) {
            super(mContext, cart_item);
        }

        @Override
        protected void convert(AdapterHelper item, final PreOrderItem bean) {
            // 整项点击事件
            item.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A whole-row tap opens product detail by itemCode in the normal flow, and the
                    // groupon product page by grouponId in the groupon flow. The image and title
                    // taps below open product detail in both flows.
                    if (TextUtils.isEmpty(orderParams.grouponId)) {
                        Intent intent = new Intent();
                        intent.setClass(OrderConfirmActivity.this.context, ProductDetailActivity.class);
                        intent.putExtra("EXTRA_ITEM_CODE", bean.itemCode);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_GBPID", orderParams.grouponId);
                        intent.setClass(OrderConfirmActivity.this.context, GrouponProductDetailActivity.class);
                        startActivity(intent);
                    }
                }
            });
            item.setText(R.id.tv_cart_product_name, bean.itemTitle);
            item.setText(R.id.car_product_price, PriceFormatter.formatYuanFromString("" + bean.salePrice));
            item.setText(R.id.et_cart_product_num, "X" + bean.buyNum);
            SimpleDraweeView draweeView = (SimpleDraweeView) item.getView(R.id.iv_car_buy_image);
            SimpleDraweeView tagIV = (SimpleDraweeView) item.getView(R.id.tagIV);
            ImageLoader.showUrl(draweeView, bean.mainIcon);
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(OrderConfirmActivity.this.context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", bean.itemCode);
                    startActivity(intent);
                }
            });
            TextView title = (TextView) item.getView(R.id.tv_cart_product_name);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(OrderConfirmActivity.this.context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", bean.itemCode);
                    startActivity(intent);
                }
            });

            // The tag shows when either groupon id is non-empty.
            if (TextUtils.isEmpty(orderParams.grouponId) && TextUtils.isEmpty(orderParams.groupOpenId)) {
                tagIV.setVisibility(View.GONE);
            } else {
                tagIV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Draws each pay type with its name, optional logo and checkbox, plus a balance line for the
     * special type. A tap on a row makes it the only selected one.
     */
    public class PayTypeAdapter extends CommonAdapter<PayTypeItem> {
        public PayTypeAdapter(Context mContext, int cart_item) {
            super(mContext, cart_item);
        }

        @Override
        protected void convert(AdapterHelper item, final PayTypeItem bean) {
            final AdapterHelper helper = item;
            TextView tv = (TextView) helper.getView(R.id.selectTV);
            ImageView iv = (ImageView) helper.getView(R.id.selectIV);
            RelativeLayout rl = (RelativeLayout) helper.getView(R.id.selectRL);
            TextView moneyTV = (TextView) helper.getView(R.id.moneyTV);
            SimpleDraweeView iconSDV = (SimpleDraweeView) helper.getView(R.id.iconSDV);
            tv.setText(bean.name);
            if (!TextUtils.isEmpty(bean.logo)) {
                iconSDV.setImageURI(Uri.parse(bean.logo));
            }

            // The checkbox image follows selected. For the special type the balance colour also
            // follows it.
            if (bean.selected) {
                iv.setImageResource(R.mipmap.bt_checkbox1_selected);
                if (bean.payType.equals(PayManager.SPECIAL_PAY)) {
                    moneyTV.setTextColor(OrderConfirmActivity.this.getResources().getColor(R.color.common_brown));
                }
            } else {
                iv.setImageResource(R.mipmap.bt_checkbox1_default);
                if (bean.payType.equals(PayManager.SPECIAL_PAY)) {
                    moneyTV.setTextColor(OrderConfirmActivity.this.getResources().getColor(R.color.gray));
                }
            }

            if (bean.payType.equals(PayManager.SPECIAL_PAY)) {
                moneyTV.setVisibility(View.VISIBLE);
                moneyTV.setText(OrderConfirmActivity.this.getString(R.string.pay_type_balance,
                        PriceFormatter.formatYuanFromString("" + bean.balance)));
            } else {
                moneyTV.setVisibility(View.GONE);
            }
            // The click listener works on the adapter's own list, so changes to selected persist
            // across redraws.
            final List<PayTypeItem> list = getData();
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens. For example, with three rows a
                    // tap on the second leaves selected as false, true, false and makes its
                    // payType the one sent with the order.
                    for (int i = 0; i < list.size(); i++) {
                        PayTypeItem payType = list.get(i);
                        if (i == helper.getPosition()) {
                            payType.selected = true;
                            selectedPayType = bean.payType;
                            orderParams.payType = selectedPayType;
                        } else {
                            payType.selected = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
