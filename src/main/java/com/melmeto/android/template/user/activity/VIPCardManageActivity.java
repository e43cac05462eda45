/*
 * Shows the user's membership card and routes binding or changing a card through a
 * payment-password check. Each onResume shows a loading indicator and sends two requests. The
 * card-info event switches between the card panel and the no-card panel and fills in the card
 * details. The pay-password event sets hasPayPw and hides the loading indicator. Tapping the
 * no-card panel or the change link opens the binding screen only when hasPayPw is true, and
 * otherwise shows a dialog that leads to setting a password.
 */
package com.melmeto.android.template.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.BeanUserVIPCardInfo;
import com.melmeto.android.template.bean.BeanUserVerifyHasPayPw;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的会员卡管理页面。
 */
public class VIPCardManageActivity
        extends ApActivity
        implements View.OnClickListener {
    private RelativeLayout backBtn;

    private RelativeLayout noCardRL;
    private TextView        changeCardTV;

    private RelativeLayout hasCardRL;
    private TextView cardNoTV;
    private TextView cardMessageTV;
    private TextView allIntegralTV;
    private TextView deadlineTV;
    private TextView recentPayTV;
    /**
     * Starts false and changes only in the pay-password event, so until that reply arrives a bind
     * or change tap shows the set-password dialog.
     */
    private boolean hasPayPw;
    private CommonDialog    setPayPwDialog;
    private RelativeLayout helpRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_vipcard_manage_activity);
        // Subscribed from creation until onDestroy, so the onEvent handlers keep receiving while
        // another screen covers this one.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the card panel and hasPayPw refresh after
        // returning from the binding or set-password screens. Only the pay-password handler calls
        // hideLoading.
        showLoading();

        UserApiClient.loadService().getVipCardInfo();
        UserApiClient.loadService().getPayPasswordStatus();
    }

    /**
     * 初始化UI。
     */
    public void initView() {
        backBtn = findViewById(R.id.backBtn);
        noCardRL = findViewById(R.id.noCardRL);
        changeCardTV = findViewById(R.id.changeCardTV);
        hasCardRL = findViewById(R.id.hasCardRL);
        cardNoTV = findViewById(R.id.cardNOTV);
        cardMessageTV = findViewById(R.id.cardMessageTV);
        allIntegralTV = findViewById(R.id.allIntegralTV);
        deadlineTV = findViewById(R.id.deadlineTV);
        recentPayTV = findViewById(R.id.recentPayTV);
        helpRL = findViewById(R.id.helpRL);

        backBtn.setOnClickListener(this);
        noCardRL.setOnClickListener(this);
        changeCardTV.setOnClickListener(this);
        helpRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == noCardRL || v == changeCardTV) {
            if (hasPayPw) {
                Intent intent = new Intent(mActivity, VIPCardBindingActivity.class);
                startActivity(intent);
            } else {
                showSetPayPwDialog();
            }
        } else if (v == helpRL) {
            Intent intent_help = new Intent(mActivity, TWebActivity.class);
            intent_help.putExtra("url", AppConstants.URL_CARD_RULE);
            startActivity(intent_help);
        }
    }


    /**
     * 提示需要先设置支付密码。
     */
    public void showSetPayPwDialog() {
        if (setPayPwDialog == null) {
            setPayPwDialog = new CommonDialog.Builder()
                    .setContext(mActivity)
                    .setMessage(getString(R.string.vipcard_binding_tip_no_pay_pw1))
                    .setMessageGravity(17)
                    .setPositiveButton(getString(R.string.contactTvBack))
                    .setNegativeButton(getString(R.string.vipcard_binding_tip_no_pay_btn_set1)).build();
            setPayPwDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int tag, int which, Dialog dlg) {
                    // -1 only closes the dialog; -2 closes it and opens SetPayPwActivity; other
                    // values are ignored.
                    if (which == -1) {
                        setPayPwDialog.dismiss();
                    } else if (which == -2) {
                        setPayPwDialog.dismiss();
                        Intent intent = new Intent(mActivity, SetPayPwActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        setPayPwDialog.show();
    }

    /**
     * A success with data shows and fills the card panel. A success without data, or any failure,
     * shows the no-card panel, and a failure also toasts desc when it is non-empty.
     */
    public void onEvent(BeanUserVIPCardInfo bean) {
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                hasCardRL.setVisibility(View.VISIBLE);
                noCardRL.setVisibility(View.GONE);
                showCardInfo(bean);
            } else {
                hasCardRL.setVisibility(View.GONE);
                noCardRL.setVisibility(View.VISIBLE);
            }
        } else {
            hasCardRL.setVisibility(View.GONE);
            noCardRL.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showTip(mActivity, bean.desc);
            }
        }
    }

    /**
     * hasPayPw becomes true only for a successful reply whose hasPwd is exactly "Y", and any other
     * value makes it false. A failed reply leaves hasPayPw unchanged and only toasts a non-empty
     * desc.
     */
    public void onEvent(BeanUserVerifyHasPayPw bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            if ("Y".equals(bean.data.hasPwd)) {
                hasPayPw = true;
            } else {
                hasPayPw = false;
            }
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showTip(mActivity, bean.desc);
            }
        }
    }

    private void showCardInfo(BeanUserVIPCardInfo bean) {
        cardNoTV.setText("NO:  " + bean.data.cardNo);
        cardMessageTV.setText(bean.data.name);
        allIntegralTV.setText(getString(R.string.vipcard_manage_integral_all) + bean.data.effectiveScore + getString(R.string.vipcard_manage_integral_unit));

        // Stays empty when endDate is empty or does not parse as yyyy-MM-dd HH:mm:ss, so the
        // deadline label then shows with nothing after it. A parsed value is rewritten as year,
        // month and day followed by Chinese unit characters.
        String endTime = "";
        try {
            if (!TextUtils.isEmpty(bean.data.endDate)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(bean.data.endDate);
                endTime = new SimpleDateFormat("yyyy年MM月dd日").format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        deadlineTV.setText(getString(R.string.vipcard_manage_integral_deadline) + endTime);
        // An empty value or the literal text "null" skips the update, leaving whatever recentPayTV
        // already showed.
        if (!TextUtils.isEmpty(bean.data.lastConsumeScore) && !"null".equals(bean.data.lastConsumeScore)) {
            recentPayTV.setText(getString(R.string.vipcard_manage_integral_recent_pay) + bean.data.lastConsumeScore);
        }
    }

    @Override
    public void onBackPressed() {
        // The card panel is visible only after a successful reply with card data, so RESULT_OK
        // reports that a card was shown; otherwise no result is set.
        if (hasCardRL.getVisibility() == View.VISIBLE) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
