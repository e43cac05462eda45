/*
 * Collects name, sex and ID-card number, then either registers a member or completes VIP
 * information, depending on the "TYPE" intent extra. Each resume requests the user's phone number,
 * tagged with this activity's hashCode, and the result fills the phone field. The ID number passes
 * four local checks before anything is sent. Sex is chosen from a picker dialog and mapped to 0 or
 * 1 on submit. The EventBus subscription lasts only from onResume to onPause, so the onEvent
 * handlers react only while the screen is in the foreground.
 */
package com.melmeto.android.template.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.IdCardUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.dranerel.lib.base.util.CustomDialog;
import com.dranerel.lib.api.UserApiClient;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanCompleteVipInfo;
import com.melmeto.android.template.bean.BeanGetPhone;
import com.melmeto.android.template.bean.BeanRegisterVip;
import com.melmeto.android.template.user.view.UserVipSexPicker;

import de.greenrobot.event.EventBus;

/**
 * 注册会员、完善VIP资料
 */
public class RegisterMemberActivity extends ApActivity implements View.OnClickListener {
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_COMPLETE_INFO = 2;

    /**
     * Stays -1 only until onCreate reads the extra. A value other than the two constants means
     * submit sends no request.
     */
    private int type = -1;

    private TextView phoneView;
    private EditText nameEdit;
    private TextView sexView;
    private EditText idCardEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_member_activity);
        // A missing extra defaults to registration.
        type = getIntent().getIntExtra("TYPE", TYPE_REGISTER);
        initViews();
    }

    private void initViews() {
        this.findViewById(R.id.backBtn).setOnClickListener(this);
        this.findViewById(R.id.finishBtn).setOnClickListener(this);
        phoneView = (TextView) this.findViewById(R.id.phoneET);
        nameEdit = (EditText) this.findViewById(R.id.nameET);
        sexView = (TextView) this.findViewById(R.id.sexET);
        idCardEdit = (EditText) this.findViewById(R.id.idCardET);
        sexView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        showLoading();
        // hashCode tags the request, so the handler below can ignore phone results meant for other
        // screens.
        UserApiClient.loadService().getPhoneWithExtra(hashCode());
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backBtn: {
                finish();
                break;
            }
            case R.id.finishBtn: {
                String name = nameEdit.getText().toString();
                String sex = sexView.getText().toString();
                String idCard = idCardEdit.getText().toString();
                int sexNO;

                if (TextUtils.isEmpty(name)) {
                    // The field's hint doubles as the prompt for the missing value.
                    ToastHelper.showText(this, nameEdit.getHint());
                    break;
                }

                if (TextUtils.isEmpty(sex)) {
                    ToastHelper.showText(this, sexView.getHint());
                    break;
                }

                // Only the exact male label maps to 0. Any other non-empty text, such as the
                // picker's other choice, maps to 1.
                if (sex.equals(getString(R.string.user_male))) {
                    sexNO = 0;
                } else {
                    sexNO = 1;
                }

                if (TextUtils.isEmpty(idCard)) {
                    ToastHelper.showText(this, idCardEdit.getHint());
                    break;
                }
                {
                    // Checks run in order: format, area code, checksum, birthday. The first
                    // failure shows its own warning, and break leaves the switch without
                    // submitting.
                    if (!IdCardUtils.isValidIdCard(idCard)) {
                        ToastHelper.showWarning(getApplicationContext(), getString(R.string.address_idcare));
                        break;
                    }
                    if (!BarcodeUtils.isIdCardAreaValid(idCard)) {
                        ToastHelper.showWarning(getApplicationContext(), getString(R.string.address_id));
                        break;
                    }
                    if (!BarcodeUtils.isIdCardChecksumValid(idCard)) {
                        ToastHelper.showWarning(getApplicationContext(), getString(R.string.address_idcard));
                        break;
                    }
                    if (!BarcodeUtils.isIdCardBirthdayValid(idCard)) {
                        ToastHelper.showWarning(getApplicationContext(), getString(R.string.address_idcard_day));
                        break;
                    }

                }


                // The submit request is chosen by the type read in onCreate. The reply arrives as
                // a BeanRegisterVip or BeanCompleteVipInfo event.
                if (type == TYPE_REGISTER) {
                    UserApiClient.loadService().registerVip(name, sexNO, idCard);
                } else if (type == TYPE_COMPLETE_INFO) {
                    UserApiClient.loadService().completeVipInfo(name, sexNO, idCard);
                }

                break;
            }
            case R.id.sexET: {
                showSexPicker();
                break;
            }
        }
    }

    public void onEvent(BeanGetPhone bean) {
        if (bean == null) {
            return;
        }
        // Drops phone results whose tag is not this activity's hashCode. The loading indicator
        // stays up until a matching result arrives.
        if (!bean.isEquals(hashCode())) {
            return;
        }
        hideLoading();
        if (bean.isSuccessCode()) {
            // On a failed response, the phone field keeps whatever text it already had.
            phoneView.setText(bean.data.phone);
        }
    }

    /**
     * 注册会员结果返回
     */
    public void onEvent(BeanRegisterVip bean) {
        if (bean == null) {
            return;
        }
        hideLoading();
        // Success closes the screen. An error code shows a generic network message, and any other
        // failure shows the server's description if it has one.
        if (bean.isSuccessCode()) {
            ToastHelper.showSuccess(mContext, getString(R.string.register_vip_suc));
            finish();
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(mContext, getString(R.string.network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showWarning(mContext, bean.desc);
            }
        }
    }

    /**
     * 完善VIP信息结果返回
     */
    public void onEvent(BeanCompleteVipInfo bean) {
        if (bean == null) {
            return;
        }
        hideLoading();
        if (bean.isSuccessCode()) {
            ToastHelper.showSuccess(mContext, getString(R.string.idcard_tip_success));
            finish();
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(mContext, getString(R.string.network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showWarning(mContext, bean.desc);
            }
        }
    }

    private void showSexPicker() {
        // A new dialog is created on every tap, so the picker starts fresh each time.
        final CustomDialog customDialog = new CustomDialog(this, R.style.dialog_with_fullscreen, R.layout.user_vip_sex_selector);
        customDialog.show();
        final UserVipSexPicker picker = (UserVipSexPicker) customDialog.findViewById(R.id.sexPicker);
        // Tapping this area closes the dialog without changing the chosen sex.
        customDialog.findViewById(R.id.sexRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.findViewById(R.id.sexConfirmTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                // The picker's current value becomes the sex text, which submit later maps to 0 or
                // 1.
                String sexValue = picker.getCurrentInfo();
                sexView.setText(sexValue);
            }
        });

    }
}
