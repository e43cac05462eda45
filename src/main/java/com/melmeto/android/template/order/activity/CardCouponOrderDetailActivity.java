/*
 * Shows one card-coupon order and lets the buyer pay for it or cancel it while it waits for
 * payment. Each onResume calls loadDetail, which shows loading and asks CouponPayRequest for the
 * order. The reply arrives in onEvent(BeanOrderCardCouponDetail), which passes the data to
 * showDetail to fill the views, set the countdown and wire the pay and cancel buttons. A confirmed
 * cancel sends cancelCoupon, and a successful reply in onEvent(BeanOrderCardCouponCancel) reloads
 * the detail. The countdown timer is the one piece of state that outlives a single showDetail
 * call, so it is cancelled before each rebuild and in onDestroy.
 */
package com.melmeto.android.template.order.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.util.TimeUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.EventBusUtils;
import com.dranerel.lib.api.CouponPayRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.bean.BeanOrderCardCouponCancel;
import com.melmeto.android.template.bean.BeanOrderCardCouponDetail;
import com.melmeto.android.template.order.util.OrderStatusUtils;

/**
 * Detail screen for one card-coupon order, found by the number passed in EXTRA_ORDER_NO. Detail
 * and cancel results come back as events through EventBusUtils.
 */
public class CardCouponOrderDetailActivity extends ApActivity implements View.OnClickListener{

    /**
     * Intent extra key for the order number. When it is absent, orderNo stays null, the detail
     * request is sent with null, and the copy button shows its failure toast.
     */
    public static final String EXTRA_ORDER_NO = "extra_orderno";

    private TextView countTimeView;

    private TextView orderIdView;

    private TextView copyOrderIdButton;

    private TextView orderTimeView;

    private LinearLayout payTypeLayout;

    private TextView payTypeView;

    private LinearLayout payTimeLayout;

    private TextView payTimeView;

    private TextView sendWayView;

    private TextView orderStatusView;

    private SimpleDraweeView productImageView;

    private TextView productNameView;

    private TextView productPriceView;

    private TextView productNumView;

    private TextView totalBuyNumView;

    private TextView totalPayView;

    private RelativeLayout bottomLayout;

    private TextView shouldPayView;

    private TextView shouldPayMoneyView;

    private TextView payNowView;

    private TextView cancelOrderView;

    /**
     * Order number from the intent, used for every detail reload and for the clipboard copy; the
     * cancel dialog takes its number from the loaded detail instead.
     */
    private String orderNo;

    /**
     * Set by showDetail for a WAITPAY order with a future expireTime; cancelled and cleared at the
     * start of each showDetail and in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_coupon_order_detail_activity);
        // Registered before onResume sends the first load, so the detail reply can reach the
        // onEvent methods.
        EventBusUtils.register(this);
        orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the status, countdown and buttons current after the user
        // returns from another screen, such as the page the pay button opens.
        loadDetail();
    }

    private void initViews() {
        countTimeView = (TextView) findViewById(R.id.countTimeTV);
        orderIdView = (TextView) findViewById(R.id.detailOrderIdTV);
        copyOrderIdButton = (TextView) findViewById(R.id.copyOrderIdBtn);
        orderTimeView = (TextView) findViewById(R.id.orderTimeTV);
        payTypeLayout = (LinearLayout) findViewById(R.id.payTypeView);
        payTypeView = (TextView) findViewById(R.id.payTypeTV);
        payTimeLayout = (LinearLayout) findViewById(R.id.payTimeView);
        payTimeView = (TextView) findViewById(R.id.payTimeTV);
        sendWayView = (TextView) findViewById(R.id.sendWayTV);
        orderStatusView = (TextView) findViewById(R.id.orderStatusTV);
        productImageView = (SimpleDraweeView) findViewById(R.id.orderProductImageIV);
        productNameView = (TextView) findViewById(R.id.orderProductNameTV);
        productPriceView = (TextView) findViewById(R.id.orderProductPriceTV);
        productNumView = (TextView) findViewById(R.id.orderProductNumTV);
        totalBuyNumView = (TextView) findViewById(R.id.totalBuyNumTV);
        totalPayView = (TextView) findViewById(R.id.totalPayTV);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomView);
        shouldPayView = (TextView) findViewById(R.id.shouldPayTV);
        shouldPayMoneyView = (TextView) findViewById(R.id.shouldPayMoneyTV);
        payNowView = (TextView) findViewById(R.id.payNowTV);
        cancelOrderView = (TextView) findViewById(R.id.cancelOrderTV);



        // Only back and copy go through the shared onClick; pay and cancel get their own listeners
        // in showDetail because they need the loaded order.
        findViewById(R.id.backBtn).setOnClickListener(this);
        copyOrderIdButton.setOnClickListener(this);
    }

    private void loadDetail() {
        showLoading();
        CouponPayRequest.getInstance().getCouponDetail(orderNo);
    }


    /**
     * Reply to loadDetail: hides the loading shown there, then either fills the screen or, on a
     * non-success code, toasts the server's desc when it has one; with an empty desc the screen is
     * left unchanged.
     */
    public void onEvent(BeanOrderCardCouponDetail bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            showDetail(bean.data);
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
    }

    public void onEvent(BeanOrderCardCouponCancel bean) {
        // Hides the progress the confirm button showed, whatever the answer.
        hideLoading();
        if (bean.isSuccessCode()) {
            // A successful cancel reloads the order so showDetail redraws it with its current
            // status; the pay and cancel buttons remain only if it is still WAITPAY.
            loadDetail();
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showError(context, bean.desc);
            }
        }
    }

    private void showDetail(final BeanOrderCardCouponDetail.DetailInfo bean){
        orderIdView.setText(bean.sellCouponOrderNo);
        orderTimeView.setText(bean.createTime);
        orderStatusView.setText(OrderStatusUtils.getPaidStatusText(context, bean.orderStatus));

        // The pay time row stays in its layout state unless payStatus is PAYOVER.
        if ("PAYOVER".equals(bean.payStatus)) {
            payTimeLayout.setVisibility(View.VISIBLE);
            payTimeView.setText(bean.payTime);
        }

        productNameView.setText(bean.title);
        productPriceView.setText(PriceFormatter.formatYuanFromString(bean.unitPrice));
        productNumView.setText(bean.buyNumber);
        ImageLoader.showUrl(productImageView, bean.mainIcon);

        totalBuyNumView.setText(bean.buyNumber);
        totalPayView.setText(PriceFormatter.formatYuanFromString(bean.payMoney));

        // WAITPAY and CLOSE orders label the amount with user_order_may_pay_new and every other
        // status with user_order_real_pay_new; both show payMoney.
        if ("WAITPAY".equals(bean.orderStatus) || "CLOSE".equals(bean.orderStatus)) {
            shouldPayView.setText(getString(R.string.user_order_may_pay_new));
        } else {
            shouldPayView.setText(getString(R.string.user_order_real_pay_new));
        }
        shouldPayMoneyView.setText(PriceFormatter.formatYuanFromString(bean.payMoney));


        // Hide the countdown and stop any earlier timer before deciding again, because showDetail
        // runs on every resume, after a cancel and when a timer ends; without this, old timers
        // would keep ticking and could reload the order again.
        countTimeView.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if ("WAITPAY".equals(bean.orderStatus) && !TextUtils.isEmpty(bean.expireTime)) {
            // Milliseconds left until expiry. For example, an expireTime ten minutes ahead gives
            // about 600000 and starts a timer, while a time already past gives zero or less and no
            // countdown appears.
            long validTime = TimeUtils.getInstance().parseDate(bean.expireTime) - System.currentTimeMillis();
            if (validTime > 0) {
                countDownTimer = TimeUtils.getInstance().createCountDownTimer(validTime, new TimeUtils.CountDownListener() {
                    @Override
                    public void onTick(long millisUntilFinished, String timeFormat) {
                        countTimeView.setText(getString(R.string.user_order_please_in, timeFormat));
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out, the countdown hides and the order is reloaded so its
                        // status after expiry is shown.
                        countTimeView.setVisibility(View.GONE);
                        loadDetail();
                    }
                }, true);
                countDownTimer.start();
                countTimeView.setVisibility(View.VISIBLE);
            }
        }
        // Pay and cancel are offered only for WAITPAY; their listeners are set again on each
        // showDetail so they capture the latest bean.
        if ("WAITPAY".equals(bean.orderStatus)) {
            payNowView.setVisibility(View.VISIBLE);
            payNowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty goPayLink the tap does nothing.
                    if (!TextUtils.isEmpty(bean.goPayLink)){
                        AppJsonRouter.openWebPage(context, "", bean.goPayLink);
                    }
                }
            });
            cancelOrderView.setVisibility(View.VISIBLE);
            cancelOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels by the number from the loaded detail, not by the intent's orderNo.
                    showCancelDialog(bean.sellCouponOrderNo);
                }
            });
        }else {
            payNowView.setVisibility(View.GONE);
            cancelOrderView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Stops the timer so onTick and onFinish, which would reload the order, do not run after
        // the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.copyOrderIdBtn:
                // Copies the intent's order number, not the one shown from the detail; an empty or
                // null number gives an error toast instead.
                if (!TextUtils.isEmpty(orderNo)) {
                    ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setText(orderNo);
                    ToastHelper.showSuccess(context, getString(R.string.user_order_copy_orderid_success));
                } else {
                    ToastHelper.showError(context, getString(R.string.user_order_copy_order_faliure));
                }
                break;
        }
    }

    /**
     * Asks for confirmation before cancelling; only the positive button acts here, and other
     * clicks have no effect in this listener.
     */
    public void showCancelDialog(final String orderNo) {
        final CommonDialog dialog = new CommonDialog.Builder().setContext(context).setTitle(R.string.user_order_cancel_prompt_title).setTitleGravity(Gravity.CENTER).setMessage(R.string.user_order_cancel_prompt_content)
                .setMessageGravity(Gravity.CENTER).setCancelable(Boolean.valueOf(true)).setNegativeButton(R.string.text_cancel).setPositiveButton(R.string.text_confirm).setCanceledOnTouchOutside(true).build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog d) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    // The progress stays up until onEvent(BeanOrderCardCouponCancel) hides it.
                    showProgress(getString(R.string.common_progress_title));
                    CouponPayRequest.getInstance().cancelCoupon(orderNo);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
