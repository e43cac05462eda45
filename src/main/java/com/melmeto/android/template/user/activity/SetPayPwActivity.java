/*
 * Drives the pay-password form through three EventBus replies. onCreate requests an image code,
 * and its reply stores the id and loads the image. The code button checks the phone and image
 * code, then sends them with that id; success starts a 60-second countdown on the button. The
 * commit button validates the fields before sending, and success ends the screen. Tapping the
 * image fetches a fresh code. Bus registration and any countdown are released in onDestroy.
 */
package com.melmeto.android.template.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.ShareUrls;
import com.dranerel.commonbusinesslib.util.CodeTimer;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanImageCode;
import com.melmeto.android.template.bean.BeanUserSetPayPw;
import com.melmeto.android.template.bean.BeanUserSetPayPwVCode;

import de.greenrobot.event.EventBus;

/**
 * Sets the 6-digit pay password: image code, then an SMS code to the phone, then the password twice.
 * Returns RESULT_OK once it is set.
 */
public class SetPayPwActivity extends ApActivity implements View.OnClickListener {
    private EditText phoneInput, imageCodeInput, vcodeInput, passwordInput, passwordAgainInput;
    private TextView getVCodeButton;
    private SimpleDraweeView imageCodeView;
    private CodeTimer vcodeTimer;
    /**
     * Id of the image shown last. It is replaced by each new image-code reply and sent with the
     * typed image code when the SMS code is requested.
     */
    private String imageCodeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set_pay_pw_activity);
        // Registered before the image-code request, so its reply can reach onEvent.
        EventBus.getDefault().register(this);
        phoneInput = (EditText) findViewById(R.id.phoneET);
        imageCodeInput = (EditText) findViewById(R.id.imageCodeET);
        vcodeInput = (EditText) findViewById(R.id.vcodeET);
        passwordInput = (EditText) findViewById(R.id.payPwET);
        passwordAgainInput = (EditText) findViewById(R.id.payPwAgainET);
        getVCodeButton = (TextView) findViewById(R.id.userGetVCodeTV);
        imageCodeView = (SimpleDraweeView) findViewById(R.id.vcodeSV);
        getVCodeButton.setOnClickListener(this);
        imageCodeView.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.commitTV).setOnClickListener(this);
        showLoading();
        UserApiClient.loadService().getImageCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vcodeTimer != null) {
            vcodeTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including back, and used by the two validating branches.
        String phone = phoneInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.vcodeSV:
                // Fetches a new image code without showing loading.
                UserApiClient.loadService().getImageCode();
                break;
            case R.id.userGetVCodeTV: {
                String imageCode = imageCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_hint_phone));
                } else if (TextUtils.isEmpty(imageCode)) {
                    ToastHelper.showWarning(context, getString(R.string.user_register_vcode));
                } else {
                    // No loading is shown for the SMS request, and its reply does not hide any.
                    UserApiClient.loadService().getPayPasswordVCode(phone, imageCodeId, imageCode);
                }
                break;
            }
            case R.id.commitTV: {
                String vcode = vcodeInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_hint_phone));
                } else if (TextUtils.isEmpty(vcode)) {
                    ToastHelper.showWarning(context, getString(R.string.vipcard_binding_tip_vcode));
                } else if (!password.matches("\\d{6}")) {
                    ToastHelper.showWarning(context, getString(R.string.set_pay_pw_format_err));
                } else if (!password.equals(passwordAgainInput.getText().toString())) {
                    ToastHelper.showWarning(context, getString(R.string.set_pay_pw_differ));
                } else {
                    showLoading();
                    UserApiClient.loadService().setPayPassword(vcode, phone, password);
                }
                break;
            }
        }
    }

    public void onEvent(BeanImageCode bean) {
        hideLoading();
        // A success with an empty id changes nothing; the network warning appears only for an
        // error code.
        if (bean.isSuccessCode() && bean.data != null && !TextUtils.isEmpty(bean.data.imageCodeId)) {
            imageCodeId = bean.data.imageCodeId;
            ImageLoader.loadUrl(imageCodeView, ShareUrls.imageCodeUrl(imageCodeId));
        } else if (bean.isErrorCode()) {
            ToastHelper.showWarning(context, getString(R.string.text_network_error));
        }
    }

    public void onEvent(BeanUserSetPayPwVCode bean) {
        if (bean.isSuccessCode()) {
            // A running countdown is cancelled before a new one of 60 s with 1 s ticks starts, so
            // only one drives the button.
            if (vcodeTimer != null) {
                vcodeTimer.cancel();
            }
            vcodeTimer = new CodeTimer(context, getVCodeButton, 60000L, 1000L);
            vcodeTimer.start();
            ToastHelper.showSuccess(context, getString(R.string.user_register_send_vcode_success));
        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastHelper.showWarning(context, bean.desc);
        }
    }

    public void onEvent(BeanUserSetPayPw bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            ToastHelper.showSuccess(context, getString(R.string.set_pay_pw_success));
            // The result is set before finish, so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else {
            // An error code or an empty desc gives the generic network message; otherwise the
            // server's desc is shown.
            ToastHelper.showWarning(context, bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
        }
    }
}
