/*
 * Drives the phone-and-password login panel inside a LoginActivity layout, with a
 * WechatLoginHelper-based login as an alternative. Clicks go through onClick to doLogin,
 * wechatLogin or the LoginViewListener. Requests go out through UserApiClient, and results come
 * back as EventBus events to the onEvent overloads, which hide the loading indicator and report
 * success, errors or the next step to the listener. The panel receives those events only between
 * animateIn and animateOut, which register and unregister it. After repeated failed password
 * logins an image verification row can appear, and its visibility then decides whether a code is
 * checked and sent.
 */
package com.melmeto.android.template.user.view.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.helper.WechatLoginHelper;
import com.dranerel.commonbusinesslib.constants.ShareUrls;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.base.util.CustomDialog;
import com.dranerel.lib.bean.WechatLogin;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanImageCode;
import com.melmeto.android.template.bean.BeanUserMobileLogin;
import com.melmeto.android.template.bean.BeanWxLogin;
import com.melmeto.android.template.user.activity.LoginActivity;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own click listener and as the listener for both slide animations, so
 * onAnimationStart and onAnimationEnd serve showing and hiding alike.
 */
public class LoginView implements View.OnClickListener, Animation.AnimationListener {

    private View loginLayout;
    private EditText nameEdit;
    private EditText pwdEdit;
    private EditText vcodeEdit;
    private Animation showAnim, hideAnim;
    /**
     * Set before each animation starts and read in onAnimationEnd to decide whether the layout
     * stays visible once the animation finishes.
     */
    private boolean isShown = false;
    private WechatLoginHelper wechatLoginHelper;
    private View clearView;
    private View vcodeLayout;
    private SimpleDraweeView vcodeImage;
    private CheckBox hideCheck;

    /**
     * Id of the latest image code from onEvent(BeanImageCode). It stays null until one arrives and
     * is passed to every mobile login request, even while the code row is hidden.
     */
    private String imageCodeId = null;
    /**
     * URL built from imageCodeId by ShareUrls and handed to loadVCodeImage.
     */
    private String imageCodeUrl = "";

    private LoginViewListener listener;
    /**
     * Trimmed snapshots of the two inputs, taken at the start of each doLogin call.
     */
    private String userName, password;
    private ApActivity activity;


    /**
     * loginLayout must be found before initAnimations and initViews run, because findView searches
     * inside it. The panel is not subscribed to events until animateIn or registerEventBus is
     * called.
     */
    public LoginView(LoginActivity context, LoginViewListener listener) {
        loginLayout = context.findViewById(R.id.loginLL);
        this.activity = context;
        this.listener = listener;
        initAnimations();
        initViews();
    }

    /**
     * EventBus finds the public onEvent methods of this object and delivers each posted object to
     * the overload whose parameter type matches.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        hideCheck = (CheckBox) findView(R.id.hideCB);
        vcodeLayout = findView(R.id.vCodeRL);
        vcodeImage = (SimpleDraweeView) findView(R.id.vcodeSV);
        vcodeEdit = (EditText) findView(R.id.vCodeET);
        nameEdit = (EditText) findView(R.id.inputNameET);
        pwdEdit = (EditText) findView(R.id.inputPwdET);
        clearView = findView(R.id.clearIV);
        findView(R.id.registerTV).setOnClickListener(this);
        findView(R.id.forgetTV).setOnClickListener(this);
        findView(R.id.hideLL).setOnClickListener(this);
        findView(R.id.loginBtn).setOnClickListener(this);
        findView(R.id.wxLoginBtn).setOnClickListener(this);
        clearView.setOnClickListener(this);
        // The checked state is inverted before it reaches setPasswordVisible, so a checked box
        // shows the password as plain text and an unchecked box masks it.
        hideCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPasswordVisible(!isChecked);
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the name field has text; INVISIBLE keeps its
                // space in the layout.
                String nameStr = s.toString();
                if (!TextUtils.isEmpty(nameStr)) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Searches only inside loginLayout, so ids that also appear in other panels of the same
     * activity, such as clearIV, resolve to this panel's views.
     */
    public View findView(int id) {
        return loginLayout.findViewById(id);
    }

    /**
     * showAnim plays on animateOut and hideAnim plays on animateIn. Both report to this object so
     * visibility follows the animations.
     */
    private void initAnimations() {
        showAnim = AnimationUtils.loadAnimation(activity, R.anim.login_left_out);
        hideAnim = AnimationUtils.loadAnimation(activity, R.anim.login_left_in);
        showAnim.setAnimationListener(this);
        hideAnim.setAnimationListener(this);
    }

    /**
     * Hides immediately without animation and leaves both the event subscription and isShown
     * unchanged.
     */
    public void hide() {
        loginLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Unsubscribes first so no login result reaches a panel that is leaving. isShown is cleared
     * before the animation starts so that onAnimationEnd hides the layout. Calls should alternate
     * with animateIn, because EventBus refuses to register the same subscriber twice.
     */
    public void animateOut() {
        unregisterEventBus();
        isShown = false;
        loginLayout.startAnimation(showAnim);
    }

    public void animateIn() {
        registerEventBus();
        isShown = true;
        loginLayout.startAnimation(hideAnim);
    }

    private void setPasswordVisible(boolean isVisible) {
        // true applies masking and false shows plain text. Moving the selection to the text length
        // keeps the caret after the last character after the transformation changes.
        pwdEdit.setTransformationMethod(isVisible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        //TransformationMethod是一个转换接口,PasswordTransformationMethod是他的子类用于密码转换.
        // 对于英文大小写字母转换为.,而HideReturnsTransformationMethod是显示输入字符串
        pwdEdit.setSelection(pwdEdit.length());
    }


    @Override
    public void onAnimationStart(Animation animation) {
        // Made visible when either animation starts, so the slide can be seen even if the panel
        // was INVISIBLE.
        loginLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the outgoing animation leaves the panel hidden; after animateIn, isShown is true
        // and the panel stays visible.
        if (!isShown) {
            loginLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Checks in order for an empty name, an empty password, and an empty code while the code row
     * is visible, and shows only the first failure as a toast. When all checks pass it sends the
     * request and shows loading, which onEvent(BeanUserMobileLogin) hides. Example: with name and
     * password filled and the row hidden, getVCode returns null, so the login is sent with a null
     * code.
     */
    public void doLogin() {
        userName = nameEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        if (android.text.TextUtils.isEmpty(userName.trim())) {
            ToastHelper.showError(activity, activity.getString(R.string.user_login_not_null_name));
        } else if (android.text.TextUtils.isEmpty(password.trim())) {
            ToastHelper.showError(activity, activity.getString(R.string.user_login_not_null_pwd));
        } else if (vcodeLayout.getVisibility() == View.VISIBLE && android.text.TextUtils.isEmpty(getVCode())) {
            ToastHelper.showError(activity, activity.getString(R.string.user_register_vcode));
        } else {
            UserApiClient.loadService().mobileLogin(userName, password, imageCodeId, getVCode());
            activity.showLoading(activity.getString(R.string.common_progress_title));
        }
    }

    /**
     * The helper is created once and reused, because onEvent(WechatLogin) later calls handleCode
     * on the same instance. Loading is shown before login starts and hidden at once if login
     * returns false. Otherwise the data given to onCode is sent to wxLogin, and the result arrives
     * as a BeanWxLogin event.
     */
    public void wechatLogin() {
        if (wechatLoginHelper == null) {
            wechatLoginHelper = new WechatLoginHelper(activity);
        }
        activity.showLoading(activity.getString(R.string.common_progress_title));
        boolean ret = wechatLoginHelper.login(new WechatLoginHelper.OnCodeListener() {
            @Override
            public void onCode(String data) {
                UserApiClient.loadService().wxLogin(data);
            }
        });
        if (!ret) {
            activity.hideLoading();
        }

    }

    @Override
    public void onClick(View v) {
        // Each of the three reported clicks sends its event id with the stored uin before running
        // its action. The clear button and the hideLL row act only locally; hideLL toggles the
        // checkbox, and the checkbox listener switches password visibility.
        switch (v.getId()) {
            case R.id.clearIV:
                nameEdit.setText("");
                break;
            case R.id.hideLL:
                hideCheck.setChecked(!hideCheck.isChecked());
                break;
            case R.id.registerTV:
                ReportTracker.getInstance().reportProductEvent("11021.1.2", AppPrefs.getUin());
                listener.onRegister();
                break;
            case R.id.forgetTV:
                ReportTracker.getInstance().reportProductEvent("11021.1.3", AppPrefs.getUin());
                listener.onForgetPassword();
                break;
            case R.id.loginBtn:
                ReportTracker.getInstance().reportProductEvent("11021.1.1", AppPrefs.getUin());
                doLogin();
                break;
            case R.id.wxLoginBtn:
                wechatLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Loading is always hidden first. A success with an empty sid is ignored without a message, an
     * error code shows the generic network message, and any other result shows the server desc
     * when there is one.
     */
    public void onEvent(BeanUserMobileLogin bean) {
        activity.hideLoading();
        if (bean.isSuccessCode()) {
            if(!android.text.TextUtils.isEmpty(bean.data.sid)){
                listener.onLoginSuccess(bean.data.sid);
            }
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(activity, activity.getString(R.string.text_network_error));
        } else {
            if(!TextUtils.isEmpty(bean.desc)){
                ToastHelper.showError(activity, bean.desc);
            }
            // Example: code 21002 with verifyTimes 3 shows the row, requests a fresh image and
            // empties the code field. With verifyTimes 2 nothing more happens, and with exactly 5
            // a dialog also appears whose confirm button opens the forgot-password path.
            if (bean.code == 21002 && bean.data.verifyTimes > 2) {// 失败次数大于2弹出验证码
                showVCode();
                clearVCode();
                if (bean.data.verifyTimes == 5) {
                    final CustomDialog dialog = new CustomDialog(activity, R.style.dialog_with_fullscreen, R.layout.user_login_forget_psw_tips_dialog);
                    dialog.show();
                    dialog.findViewById(R.id.cancelTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            listener.onForgetPassword();
                        }
                    });
                }
            }
        }
    }

    /**
     * Successes without an id are ignored, so the previous id and image stay in place. A new id
     * replaces imageCodeId, and the image is reloaded from the URL built for it.
     */
    public void onEvent(BeanImageCode bean) {
        if (bean.isErrorCode()) {
            ToastHelper.showError(activity, activity.getString(R.string.text_network_error));
        } else if (bean.isSuccessCode() && !TextUtils.isEmpty(bean.data.imageCodeId)) {
            imageCodeId = bean.data.imageCodeId;
            imageCodeUrl = ShareUrls.imageCodeUrl(imageCodeId);
            loadVCodeImage(imageCodeUrl);
        }
    }

    /**
     * Hides the loading opened by wechatLogin. Any code other than ERR_USER_CANCEL, including
     * null, is passed to the helper; only the cancel code shows the failure toast.
     */
    public void onEvent(WechatLogin bean) {
        activity.hideLoading();
        if (!"ERR_USER_CANCEL".equals(bean.code)) {
            wechatLoginHelper.handleCode(bean.code);
        } else if ("ERR_USER_CANCEL".equals(bean.code)) {
            //登录失败
            ToastHelper.showError(activity, activity.getString(R.string.user_setting_login_fail));
        }
    }


    public void onEvent(BeanWxLogin bean) {
        Logger.debug("BaseResponse:" + bean);
        if (bean.isErrorCode()) {
            ToastHelper.showError(activity, activity.getString(R.string.text_network_error));
        } else if (bean.isSuccessCode()) {
            // isBind false sends the sid to onBindWechat, and true sends it to onLoginSuccess.
            if (!bean.data.isBind) {
                listener.onBindWechat(bean.data.sid);
            } else {
                listener.onLoginSuccess(bean.data.sid);
            }
        } else {
            if(!TextUtils.isEmpty(bean.desc)){
                ToastHelper.showError(activity, bean.desc);
            }
        }
    }

    /**
     * Making the row visible also changes the checks in doLogin and the result of getVCode. The
     * requested image code arrives through onEvent(BeanImageCode).
     */
    public void showVCode() {
        vcodeLayout.setVisibility(View.VISIBLE);
        UserApiClient.loadService().getImageCode();
    }

    public void loadVCodeImage(String url) {
        ImageLoader.showUrl(vcodeImage, url);
        vcodeImage.invalidate();
    }

    /**
     * Returns null while the code row is hidden and the trimmed text, possibly empty, while it is
     * shown. This lets doLogin tell a code that is not needed from one that is missing.
     */
    public String getVCode() {
        String vCode = null;
        if(vcodeLayout.getVisibility()==View.VISIBLE){
            vCode = vcodeEdit.getText().toString().trim();
            vCode = android.text.TextUtils.isEmpty(vCode) ? "" : vCode;
        }
        return vCode;
    }

    /**
     * Empties the field only while the row is visible and only when the trimmed text is not empty.
     */
    public void clearVCode() {
        if(vcodeLayout.getVisibility()==View.VISIBLE){
            String vCode = vcodeEdit.getText().toString().trim();
            if (!android.text.TextUtils.isEmpty(vCode)) {
                vcodeEdit.setText("");
            }
        }
    }

    /**
     * Implemented by the host to move between screens. onLoginSuccess and onBindWechat receive the
     * sid taken from the server response.
     */
    public interface LoginViewListener {
        void onForgetPassword();

        void onLoginSuccess(String sId);

        void onRegister();

        void onBindWechat(String sid);
    }
}
