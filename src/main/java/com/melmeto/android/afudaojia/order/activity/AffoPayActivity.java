/*
 * Runs the payment screen for one order, from loading the payment types to handing the result on
 * to a background service. onCreate reads the order number, payment number, amount due and entry
 * tag from the Intent. initViews then requests the payment types, and the replies arrive as
 * EventBus onEvent calls: the type list picks the default type, and the order number is turned
 * into a payment number if none was passed in. The pay button routes through the shared PayManager
 * to the chosen channel. Results come back via onActivityResult or the PayManager callback, and
 * every end path posts AffoInnerPayException, which makes this activity finish itself.
 */
package com.melmeto.android.afudaojia.order.activity;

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

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.OrderApi;
import com.dranerel.lib.api.OrderRequest;
import com.dranerel.lib.api.PaymentRequest;
import com.dranerel.lib.base.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanGoPay;
import com.melmeto.android.afudaojia.bean.AffoBeanPayTypes;
import com.melmeto.android.afudaojia.bean.AffoInnerPayException;
import com.melmeto.android.afudaojia.bean.AffoInnerPayResult;
import com.melmeto.android.afudaojia.order.service.AffoPayService;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.android.wxapi.manager.PayManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付信息页面
 */
public class AffoPayActivity extends ApActivity implements View.OnClickListener {
    /**
     * Intent extra keys callers use to pass state in; each one is read only if it is present, so
     * missing extras leave the matching field null.
     */
    public static final String EXTRA_ORDER_NO = "extra_orderno";
    public static final String EXTRA_PAY_NO = "extra_payno";
    public static final String EXTRA_NEED_PAY = "extra_need_pay";

    /**
     * When this extra equals "1", a failed or cancelled payment also opens the order list on its
     * waiting-for-payment tab.
     */
    public static final String ENTER_TAG = "enter_tag";

    private static final int DELAY_MS = 300;

    /**
     * Set from the Intent or from the AffoBeanGoPay reply; paying is possible only once this and
     * payType are both non-empty.
     */
    private String payNo;
    /**
     * Chosen payment type code, set from the entry marked as default or from a tapped row.
     */
    private String payType;
    private String orderNo;
    private String enterTag;

    private TextView noDataText;
    private TextView payButton;
    private RecyclerView payList;
    private RelativeLayout backLayout;
    private PayTypeAdapter payTypeAdapter;
    private String totalPrice;
    private TextView needPayText;

    /**
     * Row shown as checked by PayTypeAdapter; it starts at 0 even before payType is known.
     */
    private int selectedIndex = 0;
    /**
     * Limits the order-list redirect on a failed pay result to the first failure.
     */
    private int payErrorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_ORDER_NO)) {
            orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        }
        if (getIntent().hasExtra(EXTRA_PAY_NO)) {
            payNo = getIntent().getStringExtra(EXTRA_PAY_NO);
        }
        if (getIntent().hasExtra(EXTRA_NEED_PAY)) {
            totalPrice = getIntent().getStringExtra(EXTRA_NEED_PAY);
        }
        if (getIntent().hasExtra(ENTER_TAG)) {
            enterTag = getIntent().getStringExtra(ENTER_TAG);
        }
        setContentView(R.layout.affo_order_pay_activity);
        // Registration must happen before initViews, because the replies to the requests sent
        // there are delivered to the onEvent methods.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so PayManager is registered only while this screen is
        // in the foreground.
        PayManager.getInstance(context).register();
        // Re-enables the pay button after returning from a payment app. onClick disables it even
        // when nothing is started, so it stays disabled until the next resume.
        if (!payButton.isEnabled()) {
            payButton.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
        PayManager.getInstance(context).unregister();
    }

    /**
     * Shows the loading indicator and asks for the available payment types; the reply arrives in
     * onEvent(AffoBeanPayTypes), which hides the indicator.
     */
    private void stopPolling() {
        showLoading();
        OrderApi.loadService().getPayTypes();
    }

    private void registerPayCallback() {
        // Installs the single callback on the shared PayManager that all channels report to.
        // onDestroy clears it again.
        PayManager.getInstance(context).setCallback(new PayManager.PayCallback() {
            @Override
            public void onSuccess() {
                showLoading();
                Logger.d("MELMETO", "onSuccess ###");
                Intent intent = new Intent();
                // On success the outcome is handed to AffoPayService, addressed by action name and
                // limited to this app's package, together with the payment and order numbers. The
                // loading indicator stays up until onPause hides it or the activity finishes.
                intent.setAction(AffoPayService.serviceClassName);
                intent.putExtra(AffoPayService.extraPayNo, payNo);
                intent.putExtra(AffoPayService.extraOrderNo, orderNo);
                intent.setPackage(getPackageName());
                context.startService(intent);
            }

            @Override
            public void onFailure(int failureCode, int reasonCode, String desc) {
                if ("1".equals(enterTag)) {
                    Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITPAY");
                    intent.putExtra("EXTRA_TAB", 1);
                    startActivity(intent);
                }
                // Any failure, including the cancel path from the back button, ends with this
                // activity finishing through onEvent(AffoInnerPayException).
                postPayException();
            }
        });
    }

    private void queryPayStatus() {
        // A payment number has to be generated only when an order number is known and no payment
        // number was passed in. The reply comes back as onEvent(AffoBeanGoPay). Otherwise the
        // screen is already ready to pay, so loading ends here.
        if (!TextUtils.isEmpty(orderNo) && TextUtils.isEmpty(payNo)) {
            JSONObject object = new JSONObject();
            object.put("orderNo", orderNo);
            PaymentRequest.getInstance().requestGoPay(object.toString());
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PayManager.getInstance(context).setCallback(null);
    }

    private void initViews() {

        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        backLayout.setOnClickListener(this);

        noDataText = (TextView) findViewById(R.id.noDataTV);

        needPayText = (TextView) findViewById(R.id.needPayTV);
        payButton = (TextView) findViewById(R.id.payBtn);
        // Enabled explicitly because onClick disables it on each tap.
        payButton.setEnabled(true);
        payButton.setOnClickListener(this);

        payList = (RecyclerView) findViewById(R.id.payRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payList.setLayoutManager(mLayoutManager);

        payTypeAdapter = new PayTypeAdapter(context, R.layout.affo_order_pay_type_item, new ArrayList<>());
        payList.setAdapter(payTypeAdapter);

        if (!TextUtils.isEmpty(totalPrice)) {
            needPayText.setText(PriceFormatter.formatYuanFromString(totalPrice));
        }

        // The callback is set before the first request so that it is in place for any later
        // PayManager result.
        registerPayCallback();
        stopPolling();
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            ToastHelper.showToast(context, getString(R.string.wxpay_cancel));
            // Backing out counts as a failure: it reaches the onFailure callback above, which
            // posts the exception event that finishes the screen.
            PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, getString(R.string.wxpay_cancel));
        } else if (v == payButton) {
            payButton.setEnabled(false);
            // If the payment number or type is still missing, the tap does nothing except leave
            // the button disabled.
            if (!TextUtils.isEmpty(payNo) && !TextUtils.isEmpty(payType)) {
                startPay(payNo, payType, "ANDROID");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same cancel path as the on-screen back button
        // instead of closing directly.
        backLayout.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode = " + requestCode + "\nresultCode = " + resultCode);

        if (data != null) {
            // Two result sources are told apart by request code. A string result under
            // PAY_RESULT_KEY is read only when the request code is not CODE_SUCCESS. The
            // CODE_SUCCESS request code is handled below by its resultCode alone.
            if (data.hasExtra(PayManager.PAY_RESULT_KEY)
                    && requestCode != PayManager.CODE_SUCCESS) {        // 非翼支付请求码时为银联支付结果
                String sPayInfo = data.getStringExtra(PayManager.PAY_RESULT_KEY);
                Logger.log("unionPayResult:" + sPayInfo);
                if (!TextUtils.isEmpty(sPayInfo)) {
                    // Case-insensitive matching against the three known result strings; any other
                    // non-empty value is ignored and notifies nothing.
                    if (sPayInfo.equalsIgnoreCase(PayManager.RESULT_SUCCESS)) {
                        Logger.d("PayBean Event receive");
                        PayManager.getInstance(context).notifySuccess();
                    } else if (sPayInfo.equalsIgnoreCase(PayManager.RESULT_FAIL)) {
                        ToastHelper.showAlert(context, getString(R.string.user_order_pay_union_error));
                        PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, getString(R.string.user_order_pay_union_error));
                    } else if (sPayInfo.equalsIgnoreCase(PayManager.RESULT_CANCEL)) {
                        ToastHelper.showAlert(context, getString(R.string.user_order_pay_union_cancel));
                        PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, getString(R.string.user_order_pay_union_cancel));
                    }
                }
            }
            // For the CODE_SUCCESS request, resultCode CODE_UNKNOWN means success, FLAG_TRUE means
            // error and CODE_NONE means cancel; other result codes are ignored.
            if (requestCode == PayManager.CODE_SUCCESS && resultCode == PayManager.CODE_UNKNOWN) { // bestPay 支付
                Logger.d("bestPay Result success");
                PayManager.getInstance(context).notifySuccess();
            } else if (requestCode == PayManager.CODE_SUCCESS && resultCode == PayManager.FLAG_TRUE) {
                ToastHelper.showAlert(context, getString(R.string.user_order_pay_union_error));
                PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, getString(R.string.user_order_pay_union_error));
            } else if (requestCode == PayManager.CODE_SUCCESS && resultCode == PayManager.CODE_NONE) {
                ToastHelper.showAlert(context, getString(R.string.user_order_pay_union_cancel));
                PayManager.getInstance(context).notifyFailure(PayManager.FLAG_ZERO, 0, getString(R.string.user_order_pay_union_cancel));
            }
        }
    }

    // 获取支付类型结果事件
    public void onEvent(AffoBeanPayTypes mPayTypesBean) {
        hideLoading();
        // The list is shown only on a success code. Every entry with defaultpay "1" is checked, so
        // if several are marked the last one wins. If none is marked, row 0 appears checked but
        // payType stays null until the user taps a row.
        if (mPayTypesBean.isSuccessCode()) {
            if (mPayTypesBean.data != null) {
                payTypeAdapter.setData(mPayTypesBean.data);
            }
            if (null != mPayTypesBean.data) {
                for (int i = 0; i < mPayTypesBean.data.size(); i++) {
                    if ("1".equals(mPayTypesBean.data.get(i).defaultpay)) {
                        selectedIndex = i;
                        payType = mPayTypesBean.data.get(i).ptype;
                    }
                }
                // Runs only when the list is non-null, so a successful reply with null data does
                // not go on to generate a payment number.
                queryPayStatus();
            }
        } else {
            if (!TextUtils.isEmpty(mPayTypesBean.desc)) {
                ToastHelper.showToast(context, mPayTypesBean.desc);
            }
            postPayException();
        }
    }

    // 生成支付
    public void onEvent(AffoBeanGoPay mGoPayBean) {
        if (mGoPayBean.isSuccessCode()) {
            // A success reply with an empty payNo changes nothing. A non-empty one also replaces
            // the amount passed in through the Intent.
            if (!TextUtils.isEmpty(mGoPayBean.data.payNo)) {
                payNo = mGoPayBean.data.payNo;
                totalPrice = mGoPayBean.data.totalPrice;
                if (!TextUtils.isEmpty(totalPrice)) {
                    needPayText.setText(PriceFormatter.formatYuanFromString(totalPrice));
                    needPayText.invalidate();
                }
            }
        } else if (mGoPayBean.isErrorCode()) {
            ToastHelper.showToast(context, getString(R.string.network_error));
            postPayException();
        } else {
            if (!TextUtils.isEmpty(mGoPayBean.desc)) {
                ToastHelper.showToast(context, mGoPayBean.desc);
            }
            postPayException();
        }
    }

    public void onEvent(AffoInnerPayResult result) {
        if (result != null) {
            // Each pay result is announced to other subscribers first, whether or not it
            // succeeded.
            EventBus.getDefault().post(new PayDoneEvent());
            if (result.isSuccess) {
                ToastHelper.showSuccess(context, getString(R.string.pay_success_titile));
            } else {
                // Only the first failed result shows the message and opens the order list; later
                // failures skip straight to finishing.
                if(payErrorCount == 0) {
                    payErrorCount++;
                    ToastHelper.showMessage(context, R.string.pay_result_error);
                    Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITPAY");
                    intent.putExtra("EXTRA_TAB", 1);
                    startActivity(intent);
                }
            }
            // Finishes the screen after both success and failure.
            postPayException();
        }
    }

    /**
     * Closing event for this screen. Because it is posted on the default EventBus, any registered
     * instance of this activity finishes when it arrives.
     */
    public void onEvent(AffoInnerPayException result) {
        if (result != null) {
            finish();
        }
    }

    public static class PayDoneEvent {
        public boolean success;
    }

    /**
     * Static so that code with no reference to the activity can close it.
     */
    public static void postPayException() {
        EventBus.getDefault().post(new AffoInnerPayException());
    }

    // 支付
    public void startPay(String payNo, String payType, String terminal) {
        showLoading();
        // The way is stored before payByWay so that PayManager can pick the matching channel
        // listener method below.
        PayManager.getInstance(context).setPayWay(payType);
        // The same JSON body is shared by the WeChat and Alipay requests. The other channels get
        // payNo, payType and terminal as separate arguments, taken from this method's parameters
        // rather than from the JSON.
        final JSONObject object = new JSONObject();
        try {
            object.put("payNo", payNo);
            object.put("payType", payType);
            object.put("terminal", terminal);
            PayManager.getInstance(context).payByWay(payNo, new PayManager.PayChannelListener() {
                @Override
                public void onWxPay(String mPayNo) {
                    PaymentRequest.getInstance().requestWxPay(object.toString());
                }

                @Override
                public void onAliPay(String mPayNo) {
                    PaymentRequest.getInstance().requestAliPay(object.toString());
                }

                @Override
                public void onYzfPay(String mPayNo) {
                    OrderRequest.loadService().getBestPay(mPayNo, payType, terminal);
                }

                @Override
                public void onUnionPay(String mPayNo) {
                    OrderRequest.loadService().getUnionPay(mPayNo, payType, terminal);
                }

                @Override
                public void onHbPay(String mPayNo) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds every row, so the old and new selections both get their check icons redrawn.
     */
    public void refreshPayTypes() {
        payTypeAdapter.notifyDataSetChanged();
    }

    public class PayTypeAdapter extends CommonRecyclerAdapter<AffoBeanPayTypes.AffoPayTypeInfo> {

        PayTypeAdapter(Context context, int layoutId, List<AffoBeanPayTypes.AffoPayTypeInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AffoBeanPayTypes.AffoPayTypeInfo item, final int position) {
            holder.setText(R.id.payItemTV, item.ptname);
            ImageLoader.showUrl((SimpleDraweeView) holder.getView(R.id.payLogo), item.payTagLogo);
            // Only the row at selectedIndex gets the selected checkbox image; all others get the
            // default one.
            if (position == selectedIndex) {
                ((ImageView)holder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_selected);
            } else {
                ((ImageView)holder.getView(R.id.selectIV)).setImageResource(R.mipmap.bt_checkbox1_default);
            }

            holder.getView(R.id.payItemRL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = position;
                    payType = item.ptype;
                    refreshPayTypes();
                }
            });
            // The amount text in each row is always hidden on this screen.
            holder.getView(R.id.moneyTV).setVisibility(View.GONE);
        }
    }
}
