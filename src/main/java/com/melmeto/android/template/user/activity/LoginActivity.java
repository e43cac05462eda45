/*
 * Runs login and registration as three panels inside one activity: the login view, the SMS panel
 * and the password panel. The state field records which panel is in front, and both the back key
 * and the back button step backward through them. A successful login from any panel, or from the
 * phone-binding screen opened for WeChat accounts, stores the sid, broadcasts a refresh, requests
 * user info, and then routes according to ENTER_FLAG. The ENTER_FROM_MDF_PWD entry opens directly
 * on the SMS step and finishes once the password has been updated.
 */
package com.melmeto.android.template.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.api.UserRequest;
import com.melmeto.android.R;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.bean.BeanRefresh;
import com.melmeto.android.template.user.view.login.LoginView;
import com.melmeto.android.template.user.view.login.RegisterPwdView;
import com.melmeto.android.template.user.view.login.RegisterSmsPanel;

import de.greenrobot.event.EventBus;

/**
 * 登录注册页
 */
public class LoginActivity extends ApActivity implements View.OnClickListener {

    public static final String ENTER_FROM_NORMAL = "ENTER_FROM_NORMAL";               //从正常情况进入
    public static final String ENTER_FROM_FINISH = "ENTER_FROM_FINISH";
    public static final String ENTER_FROM_COUNT = "ENTER_FROM_COUNT";
    public static final String ENTER_FROM_RESULT = "ENTER_FROM_RESULT";
    public static final String ENTER_FROM_MDF_PWD = "ENTER_FROM_MDF_PWD";              //从修改密码那里进入



    public static final String REBATE_USER_INFO = "REBATE_USER_INFO"; //获取返利用户信息

    // three states
    private static final int MODE_LOGIN = 1;
    /**
     * MODE_SMS means the SMS panel is in front and MODE_PASSWORD means the password panel is;
     * handleBack uses these values to decide each step back.
     */
    private static final int MODE_SMS = 2;
    private static final int MODE_PASSWORD = 3;

    private LoginView loginView;
    private RegisterSmsPanel smsPanel;

    private RegisterPwdView registerPwdView;

    private ImageView backBtn;

    public static final String ENTER_FLAG = "ENTER_FLAG";
    /**
     * Read from the intent in onCreate. It is forwarded to the binding screen and decides the
     * routing in onLoginSuccess.
     */
    public String enterFlag = ENTER_FROM_NORMAL; //默认是从正常情况启动的

    // current state
    private int state = MODE_LOGIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_new_activity);

        if (getIntent().hasExtra(ENTER_FLAG)) {
            enterFlag = getIntent().getStringExtra(ENTER_FLAG);
        }

        initViews();
        // The modify-password entry skips the login panel and does not register the login view on
        // EventBus. Because state stays MODE_LOGIN, the first back press finishes the activity.
        if (ENTER_FROM_MDF_PWD.equals(enterFlag)) {
            loginView.hide();
            smsPanel.showSmsStep();
        } else {
            loginView.registerEventBus();
        }

    }

    @Override
    protected void onResume() {
        // Closes any progress indicator left open, for example by the SMS panel's loading
        // callback, when the activity comes back into view.
        dismissProgress();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginView.unregisterEventBus();
    }

    private void initViews() {
        loginView = new LoginView(LoginActivity.this, new LoginView.LoginViewListener() {
            @Override
            public void onForgetPassword() {
                // Forgot-password opens the SMS panel in mode 2 and register opens it in mode 1;
                // see switchMode.
                showCodeLogin();
            }

            @Override
            public void onRegister() {
                showPasswordLogin();
            }

            @Override
            public void onLoginSuccess(String sid) {
                LoginActivity.this.onLoginSuccess(sid);
            }

            @Override
            public void onBindWechat(String sid) {
                // Opens the binding screen with the sid and the same entry flag, using request
                // code 100, which onActivityResult checks.
                Intent intent = new Intent(LoginActivity.this, BingdingPhoneNumberActivity.class);
                intent.putExtra(BingdingPhoneNumberActivity.SID, sid);
                intent.putExtra(ENTER_FLAG, enterFlag);
                startActivityForResult(intent, 100);
            }
        });

        smsPanel = new RegisterSmsPanel(LoginActivity.this, new RegisterSmsPanel.Callback() {

            @Override
            public void onVerified(int mode, String userName, String userCode) {
                // After SMS verification, the password panel is shown with the mode and
                // credentials the SMS panel supplies.
                showVerify(mode, userName, userCode);
            }

            @Override
            public void onPhoneLoading() {
                showProgress();
            }

            @Override
            public void onPhoneLoaded() {
                dismissProgress();
            }
        });

        registerPwdView = new RegisterPwdView(LoginActivity.this, new RegisterPwdView.RegisterPwdListener() {
            @Override
            public void onRegisterSuccess(String sid, String uin) {
                onLoginSuccess(sid);
            }

            @Override
            public void onPasswordUpdated() {
                // From the modify-password entry the activity simply closes; otherwise the
                // password panel is hidden and the login panel returns.
                if(enterFlag.equals(LoginActivity.ENTER_FROM_MDF_PWD)) {
                    finish();
                } else {
                    resetToLoginFromBind();
                }
            }
        });

        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for request 100 logs in with the sid the binding screen put in its result
        // data.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String sid = data.getStringExtra(BingdingPhoneNumberActivity.SID);
                onLoginSuccess(sid);
            }
        } else {
            // Any other result for request 100 clears the stored sid and uin and reports a failed
            // login. This includes the 1001 code the binding screen sets on back.
            if (requestCode == 100) {
                AppPrefs.setSid("");
                AppPrefs.setUin("");
                ToastHelper.showWarning(LoginActivity.this, getString(R.string.user_setting_login_fail));
            }
        }
    }

    /**
     * Always moves to MODE_SMS; the mode is only passed on to the SMS panel. For example,
     * showPasswordLogin calls reset(1).
     */
    private void switchMode(int mode) {
        backBtn.setImageResource(R.mipmap.ic_login_return);
        state = MODE_SMS;
        loginView.animateOut();
        smsPanel.reset(mode);
    }

    private void showPasswordLogin() {
        switchMode(1);
    }

    private void showCodeLogin() {
        switchMode(2);
    }

    /**
     * Goes back from the password panel to the SMS panel. The close icon is used only for the
     * modify-password entry.
     */
    private void showSecondStep() {
        if (ENTER_FROM_MDF_PWD.equals(enterFlag)) {
            backBtn.setImageResource(R.mipmap.ic_commodity_close);
        }
        state = MODE_SMS;
        registerPwdView.hide();
        smsPanel.slideInLeft();
    }

    private void resetToLogin() {
        backBtn.setImageResource(R.mipmap.ic_commodity_close);
        state = MODE_LOGIN;
        loginView.animateIn();
        smsPanel.slideOutRight();
    }

    /**
     * Hides the password panel rather than the SMS panel, because showVerify has already slid the
     * SMS panel out.
     */
    private void resetToLoginFromBind() {
        backBtn.setImageResource(R.mipmap.ic_commodity_close);
        state = MODE_LOGIN;
        registerPwdView.hide();
        loginView.animateIn();
    }

    /**
     * Slides the SMS panel out to the left as the password panel appears; showSecondStep reverses
     * this.
     */
    private void showVerify(int mode, String userName, String userCode) {
        state = MODE_PASSWORD;
        registerPwdView.show(mode, userName, userCode);
        smsPanel.slideOutLeft();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            // Consumes the back key so the activity is not closed directly; handleBack decides
            // whether to step back or finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                handleBack();
                break;
        }
    }

    public void handleBack() {
        // LOGIN finishes, SMS returns to the login panel, and PASSWORD returns to the SMS panel.
        if (state == MODE_LOGIN) {
            finish();
        } else if (state == MODE_SMS) {
            resetToLogin();
        } else if (state == MODE_PASSWORD) {
            showSecondStep();
        }
    }

    /*****
     * 登录成功: 设置本地sid, 刷新用户信息并按进入途径跳转
     */
    private void onLoginSuccess(String sid) {

        //设置本地sid
        AppPrefs.setSid(sid);
        // The logged-in flag is set only if it was not already set, while the sid is overwritten
        // every time.
        if (!AppPrefs.isLogined()) {
            AppPrefs.setLogined(true);
        }

        // Posts a BeanRefresh event to EventBus subscribers.
        EventBus.getDefault().post(new BeanRefresh());

        //登录成功通知
        ToastHelper.showSuccess(this, getString(R.string.user_setting_login_success));

        //获取用户信息
        UserRequest.loadService().getUserInfo2();
        // Starts three user-info requests in a row; this method does not wait for their results.
        UserApiClient.loadService().getUserInfoAutoLogin(false);
        //获取返利用户信息
        UserApiClient.loadService().getUserInfoWithExtra((Object) REBATE_USER_INFO);

        // NORMAL opens the main screen with CLEAR_TOP without finishing. COUNT, RESULT and FINISH
        // return RESULT_OK with no data, and any other flag, including MDF_PWD, finishes without
        // setting a result.
        switch (enterFlag) {
            case ENTER_FROM_NORMAL:// 从正常情况点进去的登录页面
                Intent intent = new Intent();
                intent.setClass(this, TemplateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case ENTER_FROM_COUNT:
                setResult(RESULT_OK);
                finish();
                break;
            case ENTER_FROM_RESULT:
                setResult(RESULT_OK);
                finish();
                break;
            case ENTER_FROM_FINISH:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                finish();
        }
    }


}
