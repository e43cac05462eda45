/*
 * Binds a VIP card to the user's account through a form of name, card number, phone, image code
 * and SMS code. Each resume fetches a new image captcha; its id is kept and sent with the image
 * code when requesting the SMS code, whose success starts a 60-second countdown on the get-code
 * button. The bind request sends phone, SMS code, name and card number. Replies arrive as EventBus
 * events, with the subscription held from onCreate to onDestroy.
 */
package com.melmeto.android.template.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.ShareUrls;
import com.dranerel.commonbusinesslib.util.CodeTimer;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.UserApiClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanImageCode;
import com.melmeto.android.template.bean.BeanUserVIPCardBinding;
import com.melmeto.android.template.bean.BeanUserVIPCardBindingVCode;

import de.greenrobot.event.EventBus;

public class VIPCardBindingActivity extends ApActivity implements View.OnClickListener {

    private TextView bindingButton, getVCodeButton;
    private EditText userInput, cardNoInput, phoneInput, vcodeInput, imageCodeInput;
    private SimpleDraweeView imageCodeView;
    /**
     * Countdown driving the get-code button; at most one runs, since a new one cancels the old.
     */
    private CodeTimer vcodeTimer;
    /**
     * Set from each successful image-code reply and sent with the SMS code request.
     */
    private String imageCodeId;//图形验证码ID
    private RelativeLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_vipcard_binding_activity);
        // Registered until onDestroy, so replies are handled even while paused.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading view is hidden in the BeanImageCode handler, which runs for every image-code
        // reply.
        showLoading();
        UserApiClient.loadService().getImageCode();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        bindingButton = (TextView) findViewById(R.id.bindingBtnTV);
        userInput = (EditText) findViewById(R.id.userET);
        cardNoInput = (EditText) findViewById(R.id.cardNOET);
        phoneInput = (EditText) findViewById(R.id.phoneTV);
        vcodeInput = (EditText) findViewById(R.id.vcodeET);
        imageCodeInput = (EditText) findViewById(R.id.imageCodeET);
        getVCodeButton = (TextView) findViewById(R.id.userGetVCodeTV);
        imageCodeView = (SimpleDraweeView) findViewById(R.id.vcodeSV);
        backLayout.setOnClickListener(this);
        // Clicks on the input fields match no branch in onClick and do nothing.
        userInput.setOnClickListener(this);
        cardNoInput.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        vcodeInput.setOnClickListener(this);
        imageCodeInput.setOnClickListener(this);
        getVCodeButton.setOnClickListener(this);
        bindingButton.setOnClickListener(this);
        imageCodeView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the button after the activity is gone.
        if (vcodeTimer != null) {
            vcodeTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        }else if (v == bindingButton) {// 绑定会员卡
            String userName = userInput.getText().toString().trim();
            String cardNO = cardNoInput.getText().toString().trim();
            String phone = phoneInput.getText().toString().trim();
            String imageCode = imageCodeInput.getText().toString().trim();
            String vcode = vcodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_user));
            } else if (TextUtils.isEmpty(cardNO)) {
                ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_card_no));
            } else if (TextUtils.isEmpty(phone)) {
                ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_hint_phone));
            } else if (TextUtils.isEmpty(imageCode)) {
                ToastHelper.showWarning(context, getString(R.string.user_register_vcode));
            } else if (TextUtils.isEmpty(vcode)) {
                ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_vcode));
            } else {
                // The image code is required to be filled but is not sent with the bind.
                UserApiClient.loadService().bindVipCard(phone, vcode, userName, cardNO);
            }
        } else if (v == getVCodeButton) {// 获取验证码
            // Same checks as binding, minus the SMS code.
            String userName = userInput.getText().toString().trim();
            String cardNO = cardNoInput.getText().toString().trim();
            String phone = phoneInput.getText().toString().trim();
            String imageCode = imageCodeInput.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_user));
            } else if (TextUtils.isEmpty(cardNO)) {
                ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_card_no));
            } else if (TextUtils.isEmpty(phone)) {
                ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_hint_phone));
            } else if (TextUtils.isEmpty(imageCode)) {
                ToastHelper.showWarning(context, getString(R.string.user_register_vcode));
            } else {
                // Uses the imageCodeId from the last image reply together with the typed image
                // code.
                UserApiClient.loadService().getVipBindingVCode(phone, imageCodeId, imageCode);
            }
        } else if (v == imageCodeView) {
            // Tapping the image requests a new captcha, without showing the loading view.
            UserApiClient.loadService().getImageCode();
        }
    }

    /**
     * On a success code the activity finishes, whether data reports a bind or not; otherwise it
     * stays open for another try.
     */
    public void onEvent(BeanUserVIPCardBinding bean) {
        if (bean.isSuccessCode()) {
            if (bean.data) {
                ToastHelper.showSuccess(context, getString(R.string.vipcard_binding_tip_success));
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showWarning(context, bean.desc);
                }
            }
            finish();
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showWarning(context, bean.desc);
            }
        }
    }

    public void onEvent(BeanUserVIPCardBindingVCode bean) {
        if (bean.isSuccessCode()) {
            if (vcodeTimer != null) {
                vcodeTimer.cancel();
            }
            // 60000 ms total with 1000 ms ticks: the button counts down for 60 seconds.
            vcodeTimer = new CodeTimer(context, getVCodeButton, 60000L, 1000L);
            vcodeTimer.start();
            ToastHelper.showSuccess(context, getString(R.string.user_register_send_vcode_success));
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showWarning(context, bean.desc);
            }
        }
    }

    public void onEvent(BeanImageCode bean) {
        Logger.debug("---------------------------->>>onEvent" + bean.toString());
        if (bean.isErrorCode()) {
            ToastHelper.showWarning(context, getString(R.string.text_network_error));
        } else if (bean.isSuccessCode() && !TextUtils.isEmpty(bean.data.imageCodeId)) {
            imageCodeId = bean.data.imageCodeId;
            String url = ShareUrls.imageCodeUrl(imageCodeId);
            Logger.debug("------------->>" + url);
            ImageLoader.loadUrl(imageCodeView, url);
        }
        // Runs for every reply, including errors, so the loading view from onResume is always
        // dismissed.
        hideLoading();
    }
}
