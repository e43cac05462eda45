/*
 * Drives the password step shared by registration and password reset. The caller passes the user
 * name and verification code to show, and the user then types the password twice and ticks the
 * service-terms box. The finish button validates the input and sends either a register or a reset
 * request through UserApiClient. Results come back as EventBus events while the view is
 * subscribed, between show and hide, and are passed to RegisterPwdListener. The mode chosen in
 * show decides which request is sent.
 */
package com.melmeto.android.template.user.view.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.BeanResult;
import com.melmeto.android.template.bean.BeanUserMobileRegister;

import de.greenrobot.event.EventBus;

/**
 * Serves as the click listener and as the listener for both slide animations; isShown decides the
 * visibility left after an animation ends.
 */
public class RegisterPwdView implements View.OnClickListener, Animation.AnimationListener {

    /**
     * Sent with the reset request and checked in onEvent(BeanResult), so this view reacts only to
     * BeanResult events that isEquals matches against it.
     */
    public static final String TAG = "PwdInputView";
    /**
     * Values meant for show; any mode other than MODE_RESET leads to registration on finish.
     */
    public static final int MODE_REGISTER = 1;
    public static final int MODE_RESET = 2;

    private View layout;
    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    private CheckBox agreeCheck;
    private Animation showAnim, hideAnim;
    private boolean isShown = false;
    private RegisterPwdListener listener;
    private View clearPwdView, clearConfirmView;

    /**
     * userName and vcode come from show; password and confirmPassword are trimmed snapshots taken
     * on each finish click.
     */
    private String userName, vcode, password, confirmPassword;
    private ApActivity context;
    private int mode = MODE_REGISTER;

    /**
     * layout must be found before initAnimations and initViews run, because findView searches
     * inside it.
     */
    public RegisterPwdView(ApActivity activity, RegisterPwdListener listener) {
        this.listener = listener;
        layout = activity.findViewById(R.id.inputPwdRgLL);
        this.context = activity;
        initAnimations();
        initViews();
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        pwdEdit = (EditText) findView(R.id.inputPwdRgET);
        confirmPwdEdit = (EditText) findView(R.id.inputPwdAgainRgET);
        agreeCheck = (CheckBox) findView(R.id.serviceCB);
        // Looked up inside this layout, so it is a different view from the login panel's view with
        // the same id.
        clearPwdView = findView(R.id.clearIV);
        clearConfirmView = findView(R.id.clearAgainIV);
        findView(R.id.serviceTV).setOnClickListener(this);
        findView(R.id.finishBtn).setOnClickListener(this);
        clearPwdView.setOnClickListener(this);
        clearConfirmView.setOnClickListener(this);

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows this field's clear button only while the field has text; the watcher on
                // the confirm field below does the same for its own button.
                String pwdStr = s.toString();
                if (!TextUtils.isEmpty(pwdStr)) {
                    clearPwdView.setVisibility(View.VISIBLE);
                } else {
                    clearPwdView.setVisibility(View.INVISIBLE);
                }
            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwdStr = s.toString();
                if (!TextUtils.isEmpty(pwdStr)) {
                    clearConfirmView.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public View findView(int id) {
        return layout.findViewById(id);
    }

    /**
     * showAnim plays on hide and hideAnim plays on show. Both report here so visibility follows
     * the animations.
     */
    private void initAnimations() {
        showAnim = AnimationUtils.loadAnimation(context, R.anim.login_right_out);
        hideAnim = AnimationUtils.loadAnimation(context, R.anim.login_right_in);
        showAnim.setAnimationListener(this);
        hideAnim.setAnimationListener(this);
    }

    public void hide() {
        // Unsubscribes and then plays the outgoing animation; with isShown false, onAnimationEnd
        // leaves the layout INVISIBLE. Calls should alternate with show, because show registers
        // again each time.
        unregisterEventBus();
        isShown = false;
        layout.startAnimation(showAnim);
    }

    /**
     * @param mode 模式 1-注册 2-重设
     * @param name 用户名
     * @param vc   验证码
     */
    public void show(int mode, String name, String vc) {
        // The inputs are stored before subscribing so that later finish clicks use them. Neither
        // value is checked here; both are checked only on finish.
        vcode = vc;
        userName = name;
        registerEventBus();
        this.mode = mode;
        isShown = true;
        layout.startAnimation(hideAnim);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Made visible when either animation starts, so the slide can be seen.
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only hide leaves the layout INVISIBLE once its animation ends.
        if (!isShown) {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearIV:
                pwdEdit.setText("");
                break;
            case R.id.clearAgainIV:
                confirmPwdEdit.setText("");
                break;
            case R.id.serviceTV:
                // Opens the service terms page in TWebActivity, passing the URL and title as
                // extras.
                Intent intent = new Intent(context, TWebActivity.class);
                intent.putExtra("url", AppConstants.URL_SERVICEURL);
                intent.putExtra("EXTRA_TITLE", context.getString(R.string.user_setting_service));
                context.startActivity(intent);
                break;
            case R.id.finishBtn:
                // Checks run in this order and stop at the first failure: terms box ticked, user
                // name present, both passwords non-empty and equal, code present, length from 6 to
                // 16, then BarcodeUtils.isValid. Example: a 5-character password passes the
                // earlier checks but gets the length message, 17 characters also fail, and 6 or 16
                // go on to the validity check.
                if (agreeCheck.isChecked()) {
                    password = pwdEdit.getText().toString().trim();
                    confirmPassword = confirmPwdEdit.getText().toString().trim();
                    if (android.text.TextUtils.isEmpty(userName)) {
                        ToastHelper.showError(context, context.getString(R.string.user_register_phone));
                    } else if (android.text.TextUtils.isEmpty(password)) {
                        ToastHelper.showError(context, context.getString(R.string.user_register_pwd_null));
                    } else if (android.text.TextUtils.isEmpty(confirmPassword)) {
                        ToastHelper.showError(context, context.getString(R.string.user_register_pwd_null));

                    } else if (!password.equals(confirmPassword)) {
                        ToastHelper.showError(context, context.getString(R.string.forget_password_sure));
                    } else if (android.text.TextUtils.isEmpty(vcode)) {
                        ToastHelper.showError(context, context.getString(R.string.user_register_vcode));
                    } else {
                        int pwdLength = password.length();
                        if (pwdLength < 6 || pwdLength > 16) {
                            ToastHelper.showError(context, context.getString(R.string.user_register_pwd));
                        } else if (!BarcodeUtils.isValid(password)) {
                            ToastHelper.showError(context, context.getString(R.string.user_register_input_error2));
                        } else {
                            // Loading stays up until the matching onEvent hides it. The channel is
                            // sent only with registration; reset requests carry TAG instead so the
                            // reply can be matched in onEvent(BeanResult).
                            context.showLoading(context.getString(R.string.common_progress_title));
                            String channel = AppInfo.getChannel(context);
                            Logger.debug("channelValue:" + channel);
                            if (mode == MODE_RESET) {
                                UserApiClient.loadService().resetPasswordWithExtra(userName, password, vcode, TAG);
                            } else {
                                UserApiClient.loadService().mobileRegister(userName, password, vcode, channel);
                            }
                        }
                    }
                } else {
                    ToastHelper.showError(context, context.getString(R.string.bingding_phone_number_rule_tip_not_select));
                }
                break;
            default:
                break;
        }
    }

    //返回注册结果

    public void onEvent(BeanUserMobileRegister bean) {
        // Handles every BeanUserMobileRegister delivered while subscribed, whatever the mode.
        // Loading is hidden after the listener call or the toast in every branch.
        if (bean.isSuccessCode()) {
            listener.onRegisterSuccess(bean.data.sid, bean.data.uin);
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(context, context.getString(R.string.text_network_error));
        } else {
            ToastHelper.showError(context, bean.desc);
        }
        context.hideLoading();
    }

    public void onEvent(BeanResult bean) {//重置密码
        // Null beans and results for other tags are ignored and leave loading untouched. A match
        // shows success and calls onPasswordUpdated, or shows the network or server message.
        if (bean != null && bean.isEquals(TAG)) {
            if (bean.isSuccessCode()) {
                ToastHelper.showSuccess(context, context.getString(R.string.updata_success));
                listener.onPasswordUpdated();
            } else if (bean.isErrorCode()) {
                ToastHelper.showError(context, context.getString(R.string.text_network_error));
            } else {
                ToastHelper.showError(context, bean.desc);
            }
            context.hideLoading();
        }
    }

    /**
     * Implemented by the host; onRegisterSuccess receives the sid and uin from the register
     * response.
     */
    public interface RegisterPwdListener {
        void onRegisterSuccess(String sId, String uin);

        void onPasswordUpdated();
    }
}
