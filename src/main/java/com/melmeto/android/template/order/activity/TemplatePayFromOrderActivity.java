/*
 * Drives payment of one order: on creation it asks for the list of pay types, and the EventBus
 * reply fills a checkable list and then requests the order's pay number and amount due. Tapping
 * pay hands the pay number and chosen type to PayManager, and each channel method of the listener
 * given to it sends the matching OrderRequest call. Results come back through the PayManager
 * callback, EventBus events or onActivityResult. Success starts PayService with the pay number,
 * while failures and final results post TemplateInnerPayException, which this screen receives and
 * closes on. selectedPayIndex and selectedPayType are shared by the reply handler, the row click
 * listener and the pay button.
 */
package com.melmeto.android.template.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.OrderRequest;
import com.dranerel.lib.base.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanOrderGoPay;
import com.melmeto.android.template.bean.BeanOrderPayType;
import com.melmeto.android.template.bean.inner.InnerPayResult;
import com.melmeto.android.template.bean.inner.TemplateInnerPayException;
import com.melmeto.android.template.order.PayService;
import com.melmeto.android.wxapi.manager.PayManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付
 */

public class TemplatePayFromOrderActivity extends ApActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate: the order number that queryPayResult sends, and an entry
     * tag where "1" makes a payment failure open the order list filtered by "WAITPAY".
     */
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    public static final String EXTRA_ENTER_TAG = "enter_tag";
    private RelativeLayout backLayout;
    private TextView payButton;
    private TextView needPayText;
    private RecyclerView payRecyclerView;
    private PayTypeAdapter payTypeAdapter;

    private String orderNo;
    /**
     * Set from the BeanOrderGoPay reply and empty until it arrives; the pay button does nothing
     * while it is empty.
     */
    private String payNo;
    /**
     * Row 0 shows as checked until a reply marks another row as default. selectedPayType takes
     * the checked row's type when the reply arrives, and the pay button does nothing while it is null.
     */
    private int selectedPayIndex = 0;
    private String selectedPayType;
    private String enterTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are optional; a missing order number leaves orderNo null, and queryPayResult
        // still sends it.
        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }

        if (getIntent().hasExtra(EXTRA_ENTER_TAG)) {
            enterTag = getIntent().getStringExtra(EXTRA_ENTER_TAG);
        }

        setContentView(R.layout.template_order_pay_from_order_activity);
        // Registered before initViews, because initViews already sends the pay-type request that
        // onEvent(BeanOrderPayType) answers.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so it is in force only while this screen is in
        // front.
        PayManager.getInstance(this).register();
        // onClick leaves the button disabled once a payment is started. Coming back to
        // the screen is what turns it on again.
        if (!payButton.isEnabled()) {
            payButton.setEnabled(true);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Any loading indicator shown by loadPayTypes, startPay or the success callback is hidden
        // whenever the screen leaves the front.
        hideLoading();
        PayManager.getInstance(this).unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the callback set in initPayCallback, which refers to this activity, once the
        // activity is destroyed.
        PayManager.getInstance(this).setCallback(null);
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);
        needPayText = (TextView) findViewById(R.id.needPayTV);
        payButton = (TextView) findViewById(R.id.payBtn);
        payButton.setOnClickListener(this);
        payRecyclerView = (RecyclerView) findViewById(R.id.payRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        mLayoutManager.setOrientation(1);
        payRecyclerView.setLayoutManager(mLayoutManager);
        // Starts empty; onEvent(BeanOrderPayType) fills it.
        payTypeAdapter = new PayTypeAdapter(context, R.layout.affo_order_pay_type_item, new ArrayList<BeanOrderPayType.OrderPayTypeInfo>());
        payRecyclerView.setAdapter(payTypeAdapter);
        // The callback is in place before any payment can start, because startPay is reached only
        // after the replies have set payNo and selectedPayType.
        initPayCallback();
        loadPayTypes();
    }


    private void initPayCallback() {
        PayManager.getInstance(context).setCallback(new PayManager.PayCallback() {
            @Override
            public void onSuccess() {
                Logger.d("SHOPAPP", "onSuccess ###");
                // The loading indicator stays shown here; only onPause and the pay-type reply hide
                // it.
                showLoading();
                Intent intent = new Intent();
                intent.setAction(PayService.ACTION_NAME);
                intent.putExtra(PayService.PAY_NO_EXTRA_KEY, TemplatePayFromOrderActivity.this.payNo);
                // Setting the package limits the action intent to this app, which the platform
                // requires of service intents that name only an action.
                intent.setPackage(getPackageName());
                context.startService(intent);
            }

            @Override
            public void onFailure(int vaild, int domain, String msg) {
                // A failure opens the order list filtered by "WAITPAY" only when the screen was
                // entered with tag "1"; in every case the posted failure event then closes this
                // screen.
                if ("1".equals(enterTag)) {
                    Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITPAY");
                    startActivity(intent);
                }
                TemplatePayFromOrderActivity.postInnerPayFailure();
            }
        });
    }

    private void loadPayTypes() {
        showLoading();
        // The reply is handled by onEvent(BeanOrderPayType), which hides the loading indicator
        // again.
        OrderRequest.loadService().getPayTypeList();
    }

    private void queryPayResult() {
        // Asks for the order's pay number and amount due; onEvent(BeanOrderGoPay) handles the
        // reply. It is called only after the pay types have loaded.
        OrderRequest.loadService().getGoPay(orderNo);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == payButton) {
            // Disabled before the check so a double tap cannot start two payments. If the check
            // fails, the button is turned on again.
            payButton.setEnabled(false);
            if (!TextUtils.isEmpty(payNo) && !TextUtils.isEmpty(selectedPayType)) {
                // Terminal is always "ANDROID"; startPay passes it on only in the onYzfPay,
                // onUnionPay and onHbPay requests.
                startPay(payNo, selectedPayType, "ANDROID");
            } else {
                payButton.setEnabled(true);
            }
        }
    }


    /**
     * Reply to loadPayTypes. On success the list is replaced, the last row whose defaultpay is "1"
     * becomes the selection, and the order query follows. For example, rows [A, B(defaultpay 1),
     * C(defaultpay 1)] select index 2 with C's ptype; with no default row, row 0 is taken. A
     * failure code shows the description and closes the screen.
     */
    public void onEvent(BeanOrderPayType bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                if (payTypeAdapter != null) {
                    if (payTypeAdapter.getItemCount() > 0) {
                        payTypeAdapter.clear();
                    }
                    payTypeAdapter.addAll(bean.data);
                    for (int i = 0; i < bean.data.size(); i++) {
                        if ("1".equals(bean.data.get(i).defaultpay)) {
                            selectedPayIndex = i;
                            selectedPayType = bean.data.get(i).ptype;
                        }
                    }
                    // Covers the case where no row is marked default; the bounds check handles an
                    // empty list, which leaves selectedPayType unset and the pay button inert.
                    if (TextUtils.isEmpty(selectedPayType) && selectedPayIndex < bean.data.size()) {
                        selectedPayType = bean.data.get(selectedPayIndex).ptype;
                    }
                }
                // Runs whenever data is present, even if the adapter is null.
                queryPayResult();
            }
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.show(context, bean.desc);
            }
            postInnerPayFailure();
        }
    }

    /**
     * Reply to queryPayResult. A non-empty payNo enables payment and shows needpay as a yuan
     * price, while a success without payNo only shows the description. An error code shows the
     * network error text and, like any other failure code, closes the screen through
     * postInnerPayFailure.
     */
    public void onEvent(BeanOrderGoPay bean) {
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                if (!TextUtils.isEmpty(bean.data.payNo)) {
                    payNo = bean.data.payNo;
                    needPayText.setText(PriceFormatter.formatYuanFromString(bean.data.needpay));
                } else {
                    ToastHelper.show(context, bean.desc);
                }
            }
        } else if (bean.isErrorCode()) {
            ToastHelper.show(context, getString(R.string.network_error));
            postInnerPayFailure();
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.show(context, bean.desc);
            }
            postInnerPayFailure();
        }
    }

    /**
     * Final outcome of a payment. Success shows a toast and failure opens the order list filtered
     * by "WAITPAY". Either way postInnerPayFailure is posted, so this screen finishes after any
     * non-null result.
     */
    public void onEvent(InnerPayResult bean) {
        if (bean != null) {
            if (bean.isSuccess) {
                ToastHelper.showSuccess(context, getString(R.string.pay_success_titile));
            } else {
                Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
                intent.putExtra("EXTRA_FROM", "WAITPAY");
                startActivity(intent);
            }
            postInnerPayFailure();
        }
    }


    /**
     * 在银联支付后的回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d("requestCode = " + requestCode + "\n"
                + "resultCode = " + resultCode);
        // ## 银联回调
        if (data != null) {
            // Results that carry PAY_RESULT_KEY are read as a string and matched
            // case-insensitively against RESULT_SUCCESS, RESULT_FAIL and RESULT_CANCEL; any other
            // or empty text is ignored. This branch is skipped when requestCode equals
            // CODE_SUCCESS, which leaves those results to the resultCode checks below.
            if (data.hasExtra(PayManager.PAY_RESULT_KEY)) {
                if (requestCode == PayManager.CODE_SUCCESS) {
                    // ## 由下方的 resultCode 判断处理
                } else {
                    String unionPayResult = data.getStringExtra(PayManager.PAY_RESULT_KEY);
                    Logger.log("unionPayResult:" + unionPayResult);
                    if (!TextUtils.isEmpty(unionPayResult)) {
                        if (unionPayResult.equalsIgnoreCase(PayManager.RESULT_SUCCESS)) {
                            Logger.d("PayBean Event receive");
                            PayManager.getInstance(context).notifySuccess();
                        } else if (unionPayResult.equalsIgnoreCase(PayManager.RESULT_FAIL)) {
                            ToastHelper.show(context, getString(R.string.user_order_pay_union_error));
                            PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO,
                                    0, getString(R.string.user_order_pay_union_error));
                        } else if (unionPayResult.equalsIgnoreCase(PayManager.RESULT_CANCEL)) {
                            ToastHelper.show(context, getString(R.string.user_order_pay_union_cancel));
                            PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO,
                                    0, getString(R.string.user_order_pay_union_cancel));
                        }
                    }
                }
            }
            // Reached only with non-null data and only when requestCode is CODE_SUCCESS.
            // resultCode CODE_UNKNOWN is reported as success, FLAG_TRUE as failure and CODE_NONE
            // as cancel, each through notifySuccess or notifyFailure; any other resultCode does
            // nothing.
            if (requestCode == PayManager.CODE_SUCCESS && resultCode == PayManager.CODE_UNKNOWN) {
                Logger.d("bestPay Result success");
                PayManager.getInstance(context).notifySuccess();
            } else if (requestCode == PayManager.CODE_SUCCESS && resultCode == PayManager.FLAG_TRUE) {
                // ## 翼支付回调
                ToastHelper.showMessage(context, getString(R.string.user_order_pay_union_error));
                PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO,
                        0, getString(R.string.user_order_pay_union_error));
            } else if (requestCode == PayManager.CODE_SUCCESS && resultCode == PayManager.CODE_NONE) {
                ToastHelper.showMessage(context, getString(R.string.user_order_pay_union_cancel));
                PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO,
                        0, getString(R.string.user_order_pay_union_cancel));
            }
        }
    }


    // ## 开始支付
    public void startPay(final String payNo, final String payType, final String terminal) {
        // The type is set on PayManager before payByWay is called with one listener method per
        // channel; whichever method PayManager calls sends the matching OrderRequest with the pay
        // number it is given.
        showLoading();
        PayManager.getInstance(context).setPayWay(payType);
        PayManager.getInstance(context).payByWay(payNo, new PayManager.PayChannelListener() {
            @Override
            public void onWxPay(String payNo) {
                // The onWxPay and onAliPay requests send only the pay number; the other three also
                // send payType and terminal.
                OrderRequest.loadService().getWXPay(payNo);
            }

            @Override
            public void onAliPay(String payNo) {
                OrderRequest.loadService().getAliPay(payNo);
            }

            @Override
            public void onYzfPay(String payNo) {
                OrderRequest.loadService().getBestPay(payNo, payType, terminal);
            }

            @Override
            public void onUnionPay(String payNo) {
                OrderRequest.loadService().getUnionPay(payNo, payType, terminal);
            }

            @Override
            public void onHbPay(String payNo) {
                OrderRequest.loadService().getHBPay(payNo, payType, terminal);
            }
        });
    }


    /**
     * An inner, non-static class, so its rows read and write the activity's selectedPayIndex and
     * selectedPayType.
     */
    public class PayTypeAdapter extends CommonRecyclerAdapter<BeanOrderPayType.OrderPayTypeInfo> {
        PayTypeAdapter(Context context, int resLayoutId, List<BeanOrderPayType.OrderPayTypeInfo> list) {
            super(context, resLayoutId, list);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final BeanOrderPayType.OrderPayTypeInfo item, final int position) {
            holder.setText(R.id.payItemTV, item.ptname);
            SimpleDraweeView logo = (SimpleDraweeView) holder.getView(R.id.payLogo);
            ImageLoader.showUrl(logo, item.payTagLogo);

            // A row shows as checked only when its position equals selectedPayIndex, so exactly
            // one row is checked while the index is in range.
            if (position == selectedPayIndex) {
                ((ImageView) holder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_selected);
            } else {
                ((ImageView) holder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_default);
            }

            holder.getView(R.id.payItemRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap moves the selection and redraws every row, so the old check mark is
                    // cleared.
                    selectedPayIndex = position;
                    selectedPayType = item.ptype;
                    refreshPayTypes();
                }
            });
            // The amount view in the row layout is always hidden on this screen.
            holder.getView(R.id.moneyTV).setVisibility(View.GONE);
        }
    }

    public void refreshPayTypes() {
        payTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Posts to the default EventBus. This activity's handler below answers by finishing, so the
     * event closes the screen on both success and failure paths.
     */
    public static void postInnerPayFailure() {
        EventBus.getDefault().post(new TemplateInnerPayException());
    }

    /**
     * Any instance of this activity registered on the default bus finishes when the event is
     * posted.
     */
    public void onEvent(TemplateInnerPayException bean) {
        if (bean != null) {
            finish();
        }
    }
}
