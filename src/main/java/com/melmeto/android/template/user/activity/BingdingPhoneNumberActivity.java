/*
 * Binds a phone number to the account whose session id arrives in the intent. Each time the screen
 * resumes it requests an image captcha, and the reply, handled as a BeanImageCode event, supplies
 * the captcha id and image. Tapping the get-code button sends the phone number, captcha id and
 * typed captcha; a successful BeanMessageCode reply starts a 60-second countdown and shows the
 * password row only for unregistered numbers. Commit validates the form and posts it through a
 * Retrofit client that sends the session id as a header. A BeanWxBindPhone event stores the new
 * session and either opens the main screen or returns the sid to the caller, depending on
 * ENTER_FLAG.
 */
package com.melmeto.android.template.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.constants.ShareUrls;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.CodeTimer;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.base.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.bean.BeanImageCode;
import com.melmeto.android.template.bean.BeanMessageCode;
import com.melmeto.android.template.bean.BeanWxBindPhone;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 绑定新手机号
 */
public class BingdingPhoneNumberActivity extends ApActivity implements View.OnClickListener {
    private TextView ruleTV;//认证规则
    private EditText phoneET;//手机号
    private TextView getVCodeTV;//获取验证码
    private EditText imageCodeET;//图形验证码
    private SimpleDraweeView vCodeImage; //图形验证码
    private TextView commitTV;//绑定账号
    private EditText vCodeInputET;//验证码输入框
    private EditText pwdET;//密码输入框
    private View backView;//返回按钮
    private CheckBox hideCheckBox;//是否隐藏,显示密码
    private CheckBox ruleCheckBox;//是否阅读并同意规则
    private RelativeLayout pswLayout;

    private String phoneNumber;
    private String vCode;
    private String imageCode; //图形验证码
    /**
     * Set only by a successful image-code event and sent with the SMS request, so it always refers
     * to the most recently loaded captcha image.
     */
    private String imageCodeId; //图形验证码ID
    private String pwd;

    private String title;
    /**
     * Holds the running SMS countdown so a new one can cancel the old one, and so onDestroy can
     * stop it.
     */
    private CodeTimer countDownTimer;

    public static final String TITLE_EXTRA = "TITLE_EXTRA";
    public static final String SID = "sid";
    public static final String UIN = "uin";
    private static final int MODE_THREE = 3;


    /**
     * Intent extra that decides where onLoginSuccess goes after binding: NORMAL opens the main
     * screen, while COUNT and RESULT return the sid to the caller.
     */
    public static final String ENTER_FLAG = "ENTER_FLAG";                      //进入页面的途径标志

    public static final String ENTER_FROM_NORMAL = "ENTER_FROM_NORMAL";               //从正常情况进入
    public static final String ENTER_FROM_COUNT = "ENTER_FROM_COUNT";
    public static final String ENTER_FROM_RESULT = "ENTER_FROM_RESULT";
    private String enterFlag = ENTER_FROM_NORMAL;                                    //默认是从正常情况启动的
    /**
     * Session id from the intent, used as the A-SID header. It is captured when the Retrofit
     * client is first built.
     */
    public String sid = "";
    public String uin = "";

    /**
     * Both this and bindPhoneApi are built lazily on first use and then reused for the life of the
     * activity.
     */
    private Retrofit retrofit;
    private BindPhoneApi bindPhoneApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_bingding_phone_number_activity);

        // Registered before onResume triggers the first captcha request, so the reply is received;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        if (getIntent().hasExtra(ENTER_FLAG)) {
            enterFlag = getIntent().getStringExtra(ENTER_FLAG);
        }

        // Null if the caller passed no SID extra; the value is read once here.
        sid = getIntent().getStringExtra(SID);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen replaces the captcha image and
        // imageCodeId with new ones.
        UserApiClient.loadService().getImageCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating the button of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        title = getIntent().getStringExtra(TITLE_EXTRA);
        if (!TextUtils.isEmpty(title)) {
            TextView titleTV = (TextView) findViewById(R.id.titleTV);
            titleTV.setText(title);
        }

        ruleTV = (TextView) findViewById(R.id.ruleTV);
        phoneET = (EditText) findViewById(R.id.userInputPhoneET);
        getVCodeTV = (TextView) findViewById(R.id.userGetVCodeTV);
        imageCodeET = (EditText) findViewById(R.id.vCodeET);
        vCodeImage = (SimpleDraweeView) findViewById(R.id.vcodeSV);
        commitTV = (TextView) findViewById(R.id.userCommitTV);
        vCodeInputET = (EditText) findViewById(R.id.userInputVCodeET);
        pwdET = (EditText) findViewById(R.id.userInputPwdET);
        backView = findViewById(R.id.backBtn);
        hideCheckBox = (CheckBox) findViewById(R.id.hideCB);
        ruleCheckBox = (CheckBox) findViewById(R.id.ruleCB);
        pswLayout = (RelativeLayout) findViewById(R.id.pswRL);
        getVCodeTV.setOnClickListener(this);
        commitTV.setOnClickListener(this);
        backView.setOnClickListener(this);
        vCodeImage.setOnClickListener(this);
        // Disabled until the phone field is edited. Any edit re-enables it, even one that clears
        // the field, so onClick checks for empty input again.
        getVCodeTV.setEnabled(false);

        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getVCodeTV.setEnabled(true);
            }
        });
        //设置显示,隐藏密码
        hideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box means "show", so the inverted flag makes togglePwdVisible mask the
                // password when the box is unchecked.
                togglePwdVisible(!isChecked);
            }
        });

        //规则提示前面部分是正常字体,后面部分是下划线
        SpannableString spannableString = new SpannableString(getString(R.string.bingding_phone_number_rule_tip2));
        // Underlines the whole second string. The concat below leaves the first part in plain
        // text, so only the trailing part looks like a link.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        ruleTV.setText(TextUtils.concat(getString(R.string.bingding_phone_number_rule_tip1), spannableString));
        ruleTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // Result code 1001, the same code onKeyDown sets. LoginActivity treats any result
            // other than RESULT_OK as a failed binding.
            setResult(0x3e9);
            finish();
        } else if (v == getVCodeTV) {
            phoneNumber = phoneET.getText().toString().trim();
            imageCode = imageCodeET.getText().toString().trim();

            // Checks the phone first and the captcha second, and shows only the first problem
            // found. The SMS request goes out only when both are present.
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastHelper.showWarning(context, getString(R.string.user_register_phone));
            } else if (TextUtils.isEmpty(imageCode)) {
                ToastHelper.showWarning(context, getString(R.string.user_register_vcode));
            } else {
                // Sends the id of the last captcha loaded together with the text the user typed.
                // The reply comes back as a BeanMessageCode event.
                UserApiClient.loadService().getWxMessageCode(phoneNumber, imageCodeId, imageCode);
            }
        } else if (v == commitTV) {
            phoneNumber = phoneET.getText().toString().trim();
            vCode = vCodeInputET.getText().toString().trim();
            pwd = pwdET.getText().toString().trim();

            if (TextUtils.isEmpty(phoneNumber)) {//手机号为空
                ToastHelper.showWarning(this, getString(R.string.user_register_phone));
            } else if (phoneNumber.length() != 11) {//手机号必须是11位
                ToastHelper.showWarning(this, getString(R.string.user_phone_format_err));
            } else if (TextUtils.isEmpty(vCode)) {//验证码不能为空
                ToastHelper.showWarning(this, getString(R.string.user_register_authcode));
            } else if (!ruleCheckBox.isChecked()) {//必须阅读并同意规则
                ToastHelper.showWarning(this, getString(R.string.bingding_phone_number_rule_tip_not_select));
            } else if (pswLayout.getVisibility() == android.view.View.VISIBLE && TextUtils.isEmpty(pwd)) {
                ToastHelper.showWarning(this, getString(R.string.user_register_pwd_null));
            } else {
                // The SMS code is sent as bindCode. Exceptions raised while building or queuing
                // the call are only printed, with no message to the user.
                try {
                    bindPhone(vCode,phoneNumber,pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == vCodeImage) {
            // Tapping the image fetches a new captcha, which also replaces imageCodeId when the
            // reply arrives.
            UserApiClient.loadService().getImageCode();
        } else if (v == ruleTV) {
            Intent intent = new Intent(this, TWebActivity.class);
            intent.putExtra("url", AppConstants.URL_SERVICEURL);
            intent.putExtra("EXTRA_TITLE", getString(R.string.user_setting_service));
            startActivity(intent);
        }
    }

    public void onEvent(BeanImageCode bean) {
        Logger.d("---------------------------->>>onEvent" + bean.toString());
        if (bean.isErrorCode()) {
            ToastHelper.showWarning(context, getString(R.string.text_network_error));
        } else if (bean.isSuccessCode() && !TextUtils.isEmpty(bean.data.imageCodeId)) {
            imageCodeId = bean.data.imageCodeId;
            String url = ShareUrls.imageCodeUrl(imageCodeId);
            Logger.d("------------->>" + url);
            ImageLoader.loadUrl(vCodeImage, url);
        }
    }

    public void onEvent(BeanMessageCode bean) {
        if (bean.isSuccessCode()) {
            // Cancels any previous timer before replacing it, so two countdowns never drive the
            // same button.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs for 60,000 ms with a tick every 1,000 ms, so the button goes through 60 ticks.
            countDownTimer = new CodeTimer(context, getVCodeTV, 60 * 1000, 1000);
            countDownTimer.start();
            ToastHelper.showSuccess(context, getString(R.string.user_register_send_vcode_success));
            // A registered number hides the password row (isRegist true gives GONE). This is what
            // the commit check in onClick depends on.
            pswLayout.setVisibility(bean.data.isRegist ? View.GONE : View.VISIBLE);
        } else {
            if (bean.isErrorCode()) {
                ToastHelper.showWarning(context, getString(R.string.text_network_error));
            } else {
                ToastHelper.showWarning(context, bean.desc);
            }
            // After a failed send a new captcha is requested, so the user enters a fresh one
            // before trying again.
            UserApiClient.loadService().getImageCode();
        }
        // Closes the progress indicator in both the success and the failure branch.
        dismissProgress();
    }

    public void onEvent(BeanWxBindPhone bean) {
        Logger.log("BindingPhoneBean bean:" + bean);
        // A null bean is ignored. Success stores the session through onLoginSuccess; failures show
        // either a network message or the server's desc.
        if (bean != null) {
            if (bean.isSuccessCode()) {
                onLoginSuccess(bean.data.sid, bean.data.uin, false);
            } else if (bean.isErrorCode()) {
                ToastHelper.showWarning(context, getString(R.string.network_error));
            } else {
                ToastHelper.showWarning(context, bean.desc);
            }
        }
    }

    public void onLoginSuccess(String sid, String uin, boolean isRebate) {
        AppPrefs.setSid(sid);
        // The first-login and logged-in flags are set only when the user was not already logged
        // in; the sid is overwritten every time.
        if (!AppPrefs.isLogined()) {
            AppPrefs.setFirstLogin(true);
            AppPrefs.setLogined(true);
        }
        // The result intent carries the new sid, which LoginActivity reads in onActivityResult for
        // request code 100.
        Intent data = new Intent();
        data.putExtra(SID, sid);
        // NORMAL starts the main screen with CLEAR_TOP and does not finish this activity itself. A
        // flag value other than the three listed does nothing after the prefs are saved.
        if (enterFlag.equals(ENTER_FROM_NORMAL)) { // 从正常情况点进去的页面
            Intent intent = new Intent();
            intent.setClass(context, TemplateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (enterFlag.equals(ENTER_FROM_COUNT)) {
            setResult(RESULT_OK, data);
            finish();
        } else if (enterFlag.equals(ENTER_FROM_RESULT)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }


    /**
     * 设置显示,隐藏密码
     */
    private void togglePwdVisible(boolean method) {
        // true applies password masking and false shows the text in plain form.
        pwdET.setTransformationMethod(method ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the transformation is swapped.
        pwdET.setSelection(pwdET.length());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the same 1001 result as the back button, then lets the default back handling
            // close the screen.
            setResult(0x3e9);
        }
        return super.onKeyDown(keyCode, event);
    }


    private Retrofit getRetrofit(final String sid) {
        // Returns the cached instance when one exists, so the sid argument only matters on the
        // first call.
        if (this.retrofit != null) return this.retrofit;

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder builder = originalRequest.newBuilder();
                // Every request gets these four headers. header() replaces any value the request
                // already had, so A-SID always holds the sid captured at build time.
                Request newRequest = builder
                        .header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                        .header("A-CID", AppConstants.A_CID)
                        .header("A-UA", ShareUrls.userAgent())
                        .header("A-SID", sid)
                        .build();

                return chain.proceed(newRequest);
            }
        }).build();

        // Combines BASE_URL with the relative path in BindPhoneApi and uses Gson to parse the
        // response into BeanWxBindPhone.
        this.retrofit = new Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return this.retrofit;
    }

    /**
     * A form-encoded POST with the fields bindCode, phone and pwd; Retrofit builds the
     * implementation from these annotations.
     */
    public interface BindPhoneApi {
        @FormUrlEncoded
        @POST("melmeto-user/api/users/wxBindPhone")
        Call<BeanWxBindPhone> wxBindPhone(@Field("bindCode") String bindCode,
                                      @Field("phone") String phone,
                                      @Field("pwd") String pwd);
    }


    public BindPhoneApi getBindPhoneApi() {
        // Created once from the shared Retrofit instance and reused by every later bind.
        if(bindPhoneApi==null){
            bindPhoneApi = getRetrofit(sid).create(BindPhoneApi.class);
        }
        return bindPhoneApi;
    }

    public void bindPhone(String bindCode, String phone, String pwd) {
        Call<BeanWxBindPhone> call = getBindPhoneApi().wxBindPhone(bindCode, phone, pwd);
        // Wraps the response type in CommonCallback; the second constructor argument is passed as
        // true.
        CommonCallback<BeanWxBindPhone> callbackBindPhone = new CommonCallback<BeanWxBindPhone>(BeanWxBindPhone.class,true);
        // Enqueues the request asynchronously and returns at once; the response is handled through
        // the callback.
        call.enqueue(callbackBindPhone);
    }


}
