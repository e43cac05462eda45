/*
 * Runs the phone verification panel of the login screen: the user enters a phone number and an
 * image captcha, asks for an SMS code, then submits that code to be checked. Clicks check the
 * inputs and send UserApiClient requests. BeanGetPhone, BeanImageCode, BeanMessageCode and
 * BeanResult events reach the onEvent methods only while the panel is registered on the default
 * EventBus. The mode field picks which pair of requests is used and which tracking id is reported,
 * and every SMS request carries the imageCodeId from the last captcha response. An incoming SMS,
 * seen by SmsCodeHelper, fills the code field through MessageHandler, and the owner hears about
 * loading and success through Callback.
 */
package com.melmeto.android.template.user.view.login;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.ShareUrls;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.commonbusinesslib.util.CodeTimer;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanGetPhone;
import com.melmeto.android.template.bean.BeanImageCode;
import com.melmeto.android.template.bean.BeanMessageCode;
import com.melmeto.android.template.bean.BeanResult;
import com.melmeto.android.template.sms.SmsCodeHelper;

import de.greenrobot.event.EventBus;

public class RegisterSmsPanel implements View.OnClickListener, Animation.AnimationListener {
    /**
     * Apart from logging, this value is sent as the extra tag of the verify requests, so that
     * onEvent(BeanResult) can pick out the replies meant for this panel.
     */
    public static final String TAG = "SmsVerificationView";
    /**
     * Chooses getMessageCode and verifyVCodeWithExtra, and is the starting mode.
     */
    public static final int MODE_NEW_USER = 1;
    /**
     * Chooses getResetMessageCode and checkPhoneVCodeWithExtra; showSmsStep sets it.
     */
    public static final int MODE_EXISTING_USER = 2;

    private ApActivity activity;
    private View registerLayout;

    private EditText phoneInput;
    private EditText authCodeInput;
    private TextView getCodeButton;
    private EditText codeInput;
    private SimpleDraweeView captchaView;
    private View clearButton;

    /**
     * Captcha text the user typed, read from codeInput when the SMS code is requested.
     */
    private String smsCode;
    /**
     * Id of the captcha image last shown. It stays null until a successful BeanImageCode carries a
     * non-empty id, and each later refresh replaces it.
     */
    private String imageCodeId;
    private int mode = MODE_NEW_USER; // 1:mobile register;2:mobile forget
    /**
     * Read by onAnimationEnd: when this is false, the layout is set to GONE as soon as the running
     * animation ends.
     */
    private boolean isShown = false;

    // Phone code auto get
    private SmsCodeHelper smsCodeHelper;
    private MessageHandler messageHandler;

    // Animator
    private Animation leftInAnim;
    private Animation leftOutAnim;
    private Animation rightInAnim;
    private Animation rightOutAnim;

    private Callback listener;
    /**
     * Countdown shown on getCodeButton after a code is sent. It is null when none is running, and
     * it is cancelled before being dropped, so two timers never drive the button.
     */
    private CodeTimer countDownTimer;
    /**
     * Last trimmed phone and SMS code from a commit, passed to onVerified when the matching
     * BeanResult succeeds.
     */
    private String phone;
    private String authCode;

    /**
     * The activity must already hold R.id.registerLL, because every view is looked up inside it.
     * Nothing is registered on EventBus until register() or one of the show methods runs.
     */
    public RegisterSmsPanel(ApActivity activity, Callback listener) {
        this.listener = listener;
        this.registerLayout = activity.findViewById(R.id.registerLL);
        this.activity = activity;
        messageHandler = new MessageHandler();
        smsCodeHelper = new SmsCodeHelper(activity, messageHandler);

        initAnimations();
        initViews();
    }

    /**
     * Starts event delivery and SMS watching. The show paths call this and the slide-out paths
     * call unregister, so events are handled only while the panel is up.
     */
    public void register() {
        EventBus.getDefault().register(this);
        smsCodeHelper.registerObserver();
    }
    public void unregister() {
        EventBus.getDefault().unregister(this);
        smsCodeHelper.unregisterObserver();
    }

    private void initViews() {
        phoneInput = (EditText) findView(R.id.inputRgNameET);
        codeInput = (EditText) findView(R.id.inputRgCodeET);
        authCodeInput = (EditText) findView(R.id.inputRgMsgET);
        captchaView = (SimpleDraweeView) findView(R.id.codeSV);
        getCodeButton = (TextView) findView(R.id.getCodeBtn);
        clearButton = findView(R.id.clearIV);

        clearButton.setOnClickListener(this);
        captchaView.setOnClickListener(this);
        findView(R.id.getCodeBtn).setOnClickListener(this);
        findView(R.id.commitBtn).setOnClickListener(this);

        //自动显示清除按钮
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A clear button that is GONE is left alone, so the hidden state set by
                // showSmsStep stays in place under the prefilled phone number. Otherwise the
                // button is VISIBLE while the field holds text and INVISIBLE when it is empty.
                if (clearButton.getVisibility() != View.GONE) {
                    String str = s.toString();
                    if (!TextUtils.isEmpty(str)) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 找到注册界面上的控件
     *
     * @param id 控件ID
     * @return 控件对象
     */
    public View findView(int id) {
        // Looks only inside registerLayout, so ids are resolved within this panel.
        return registerLayout.findViewById(id);
    }

    private void initAnimations() {
        leftOutAnim = AnimationUtils.loadAnimation(activity, R.anim.login_left_out);
        leftInAnim = AnimationUtils.loadAnimation(activity, R.anim.login_left_in);
        rightOutAnim = AnimationUtils.loadAnimation(activity, R.anim.login_right_out);
        rightInAnim = AnimationUtils.loadAnimation(activity, R.anim.login_right_in);

        // One listener handles all four animations: each start makes the layout visible, and each
        // end hides it unless isShown is true.
        leftOutAnim.setAnimationListener(this);
        leftInAnim.setAnimationListener(this);
        rightOutAnim.setAnimationListener(this);
        rightInAnim.setAnimationListener(this);
    }

    /**
     * Starts the existing-user flow with a phone number fetched from the server. The field is
     * locked, the clear button hidden, the owner told that loading has begun, and a captcha and
     * the phone info are requested.
     */
    public void showSmsStep() {
        mode = MODE_EXISTING_USER;
        register();
        registerLayout.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
        phoneInput.setEnabled(false);
        listener.onPhoneLoading();

        UserApiClient.loadService().getImageCode();
        UserApiClient.loadService().getPhoneInfo();
    }

    /**
     * Stops event handling before the exit animation, so late replies do not update a hidden
     * panel.
     */
    public void slideOutLeft() {
        unregister();
        isShown = false;
        registerLayout.startAnimation(leftOutAnim);
    }

    public void slideInLeft() {
        register();
        isShown = true;
        registerLayout.startAnimation(leftInAnim);
    }

    /**
     * Like slideOutLeft, but also cancels any running countdown, so the next show starts with a
     * usable button.
     */
    public void slideOutRight() {
        unregister();
        isShown = false;
        registerLayout.startAnimation(rightOutAnim);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Sets up a fresh pass in the given mode. It stops the countdown, clears all three fields,
     * restores the button label, slides in from the right and asks for a new captcha, so
     * imageCodeId is refreshed.
     */
    public void reset(int mode) {
        register();

        this.mode = mode;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        phoneInput.setText("");
        codeInput.setText("");
        authCodeInput.setText("");

        getCodeButton.setEnabled(true);
        getCodeButton.setText(activity.getString(R.string.user_register_getcode));

        isShown = true;
        registerLayout.startAnimation(rightInAnim);
        UserApiClient.loadService().getImageCode();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Shows the layout at the start of every animation, the exit ones included, so the
        // slide-out can be seen.
        registerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // isShown was set before the animation began, so only exit animations end with the layout
        // GONE.
        if (!isShown) {
            registerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearIV: {
                phoneInput.setText("");
                break;
            }

            case R.id.codeSV: {
                // Tracking id built from mode: mode 1 gives "11022.1.1" and any other mode gives
                // "11023.1.1". The next two cases change only the last digit. A click here also
                // requests a new captcha image.
                String ur = String.format("1102%d.1.1", mode == 1 ? 2 : 3);
                ReportTracker.getInstance().reportProductEvent(ur, AppPrefs.getUin());
                UserApiClient.loadService().getImageCode();
                break;
            }

            case R.id.getCodeBtn: {
                String ur = String.format("1102%d.1.2", mode == 1 ? 2 : 3);
                ReportTracker.getInstance().reportProductEvent(ur, AppPrefs.getUin());
                // Get VCode
                phone = phoneInput.getText().toString().trim();
                // The checks run in order and stop at the first failure, each with its own toast.
                // First an empty phone, then a phone that is not exactly 11 characters after
                // trimming ("1234567890" fails), then empty captcha text.
                smsCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showError(activity, activity.getString(R.string.user_register_phone));
                    break;
                }

                if (phone.length() != 11) {
                    ToastHelper.showError(activity, activity.getString(R.string.user_phone_format_err));
                    break;
                }

                if (TextUtils.isEmpty(smsCode)) {
                    ToastHelper.showError(activity, activity.getString(R.string.user_register_vcode));
                    break;
                }

                // Show loading hint
                activity.showProgress(activity.getString(R.string.common_progress_title));
                // Send Request
                if (MODE_EXISTING_USER == mode) {
                    // The request carries the captcha id and the typed text.
                    // onEvent(BeanMessageCode) dismisses the progress shown above.
                    UserApiClient.loadService().getResetMessageCode(phone, imageCodeId, smsCode);
                } else {
                    UserApiClient.loadService().getMessageCode(phone, imageCodeId, smsCode);
                }
                break;
            }

            case R.id.commitBtn: {
                String ur = String.format("1102%d.1.3", mode == 1 ? 2 : 3);
                ReportTracker.getInstance().reportProductEvent(ur, AppPrefs.getUin());

                // Send verification code check to server
                phone = phoneInput.getText().toString().trim();
                // Same phone checks as for getCodeBtn, but the last check is on the SMS code, not
                // the captcha.
                authCode = authCodeInput.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showError(activity, activity.getString(R.string.user_register_phone));
                    break;
                }

                if (phone.length() != 11) {
                    ToastHelper.showError(activity, activity.getString(R.string.user_phone_format_err));
                    break;
                }

                if (TextUtils.isEmpty(authCode)) {
                    ToastHelper.showError(activity, activity.getString(R.string.user_register_authcode));
                    break;
                }
                // Show loading
                activity.showProgress(activity.getString(R.string.common_progress_title));
                // Request
                String channelValue = AppInfo.getChannel(activity);
                // The channel is only logged here; the request does not carry it.
                Logger.info("channelValue:" + channelValue);
                if (MODE_EXISTING_USER == mode) {
                    // TAG travels with the request so the resulting BeanResult can be matched;
                    // that handler dismisses the progress.
                    UserApiClient.loadService().checkPhoneVCodeWithExtra(phone, authCode, TAG);
                } else {
                    UserApiClient.loadService().verifyVCodeWithExtra(phone, authCode, TAG);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * onPhoneLoaded is called before the result is checked, so the owner can end its loading state
     * whatever the outcome.
     */
    public void onEvent(BeanGetPhone bean) {
        listener.onPhoneLoaded();
        if (bean.isSuccessCode()) {
            phoneInput.setText(bean.data.phone);
        } else {
            ToastHelper.showError(activity, bean.desc);
        }
    }

    public void onEvent(BeanImageCode bean) {
        Logger.debug("---------------------------->>>onEvent" + bean.toString());
        // An error code shows a general network message. A success with no id changes nothing and
        // keeps the old captcha. Any other code shows the server's description.
        if (bean.isErrorCode()) {
            ToastHelper.showError(activity, activity.getString(R.string.text_network_error));
        } else if (bean.isSuccessCode()) {
            if (!TextUtils.isEmpty(bean.data.imageCodeId)) {
                imageCodeId = bean.data.imageCodeId;
                String url = ShareUrls.imageCodeUrl(imageCodeId);
                Logger.debug("------------->>" + url);
                ImageLoader.loadUrl(captchaView, url);
            }
        } else {
            ToastHelper.showError(activity, bean.desc);
        }
    }

    public void onEvent(BeanMessageCode bean) {
        // On success, a countdown of 60000 ms in 1000 ms steps starts on getCodeButton, replacing
        // any that is running.
        if (bean.isSuccessCode()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CodeTimer(activity, getCodeButton, 60000L, 1000L);
            countDownTimer.start();
            ToastHelper.showSuccess(activity, activity.getString(R.string.user_register_send_vcode_success));
        } else {
            if (bean.isErrorCode()) {
                ToastHelper.showError(activity, activity.getString(R.string.text_network_error));
            } else {
                ToastHelper.showError(activity, bean.desc);
            }

            // A failed send fetches a new captcha and clears the typed captcha text, so the next
            // try uses a new image id.
            UserApiClient.loadService().getImageCode();
            codeInput.setText("");
        }
        // dismiss loading
        activity.dismissProgress();
    }

    public void onEvent(BeanResult bean) {
        // Returns early on null and on any result whose tag fails isEquals(TAG), so results for
        // other requests neither trigger callbacks nor dismiss progress.
        if (bean == null || !bean.isEquals(TAG)) {
            return;
        }

        // On success the owner gets the mode plus the phone and code saved at commit time, not
        // what the fields hold now.
        if (bean.isSuccessCode()) {
            // Show next material screen
            listener.onVerified(mode, phone, authCode);
        } else {
            ToastHelper.showError(activity, bean.desc);
        }

        // dismiss loading
        activity.dismissProgress();
    }

    /**
     * onPhoneLoading and onPhoneLoaded bracket the phone lookup; onVerified reports a code check
     * that passed.
     */
    public interface Callback {
        void onPhoneLoading();

        void onPhoneLoaded();

        void onVerified(int mode, String phone, String authCode);
    }

    /**
     * Built in the constructor with no Looper given, so it uses the Looper of the thread that
     * built it. Every message, whatever it holds, triggers a read.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Replaces whatever the user typed with the latest code from SmsCodeHelper.
            authCodeInput.setText(smsCodeHelper.readLatestCode(activity));
        }
    }
}
