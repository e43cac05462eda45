/*
 * Binds a prepaid card. Once the card number, password and matching confirmation pass validation,
 * the form is sent through UserApiClient. The reply arrives as a BeanUserPrepayCardBinding event
 * on EventBus, which shows the outcome and closes the screen when the server reports success.
 */
package com.melmeto.android.template.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanUserPrepayCardBinding;

import de.greenrobot.event.EventBus;

public class PrepayCardBindingActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView bindingBtnTV;
    private EditText cardNOET;
    private EditText confirmPwET;
    private EditText pwET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_prepay_card_binding_activity);

        // Registered before any request can be sent, so the binding reply is delivered;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void initViews() {
        this.backLayout = (RelativeLayout) this.findViewById(R.id.backBtn);
        this.bindingBtnTV = (TextView) this.findViewById(R.id.bindingBtnTV);
        this.confirmPwET = (EditText) this.findViewById(R.id.confirmPwET);
        this.cardNOET = (EditText) this.findViewById(R.id.cardNOET);
        this.pwET = (EditText) this.findViewById(R.id.pwET);
        this.backLayout.setOnClickListener(this);
        this.confirmPwET.setOnClickListener(this);
        this.cardNOET.setOnClickListener(this);
        this.bindingBtnTV.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        } else if (v == bindingBtnTV) {
            String cardNO = cardNOET.getText().toString().trim();
            String pw = pwET.getText().toString().trim();
            String confirmPw = confirmPwET.getText().toString().trim();
            // Checks in order and stops at the first failure. An empty confirmation fails the
            // equality check whenever a password was entered.
            if (TextUtils.isEmpty(cardNO)) {
                ToastHelper.showWarning(context, getString(R.string.pre_pay_card_binding_tip_card_no));
                return;
            } else if (TextUtils.isEmpty(pw)) {
                ToastHelper.showWarning(context, getString(R.string.pre_pay_card_binding_tip_pw));
                return;
            } else if (!pw.equals(confirmPw)) {
                ToastHelper.showWarning(context, getString(R.string.forget_password_sure));
                return;
            } else {
                // The password is passed before the card number.
                UserApiClient.loadService().bindPrepayCard(pw, cardNO);
            }
        }

    }

    public void onEvent(BeanUserPrepayCardBinding bean) {
        if (bean.isSuccessCode()) {
            // With a success code, data true shows the success message and false shows the
            // server's desc. Both cases close the screen.
            if (bean.data) {
                ToastHelper.showSuccess(context, getString(R.string.pre_pay_binding_tip_success));
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showWarning(context, bean.desc);
                }
            }
            finish();
        } else {
            // A non-success reply keeps the screen open so the user can correct the input. The
            // server's desc is shown only when it is non-empty.
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showWarning(context, bean.desc);
            }
        }
    }
}
