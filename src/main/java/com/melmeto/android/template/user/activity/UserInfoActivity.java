/*
 * Profile editing screen: loads the user's data from the server, lets the user change it, and
 * sends the changes back. Server replies arrive as EventBus events, which go to the onEvent
 * handlers only while the activity is registered between onResume and onPause. Saving maps the
 * shown sex label to a one-letter code, checks a non-empty email, and finishes when a success
 * result tagged with ACTIVITY_TAG comes back. Changing the avatar is a chain: the chosen bitmap is
 * uploaded as Base64, the returned URL is stored in imageUrl and set as the head image, and the
 * image is shown once the server confirms the change.
 */
package com.melmeto.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.image.ImageSelector;
import com.dranerel.commonbusinesslib.util.CameraUtil;
import com.dranerel.commonbusinesslib.util.DateSelector;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.dranerel.lib.base.util.CustomDialog;
import com.dranerel.lib.api.ImageUploadRequest2;
import com.dranerel.lib.api.UserApiClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanImageUpload;
import com.melmeto.android.template.bean.BeanResult;
import com.melmeto.android.template.bean.BeanUserHeadImage;
import com.melmeto.android.template.bean.BeanUserInfo;
import com.melmeto.android.template.user.view.UserInfoConstellationPicker;
import com.melmeto.android.template.user.view.UserSexPicker;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserInfoActivity extends ApActivity implements View.OnClickListener, ImageSelector.OnImageSelectedListener {
    /**
     * One-letter sex codes used both when sending updates and when reading BeanUserInfo; an empty
     * label is saved as SEX_SECRET_CODE.
     */
    private static final String SEX_MALE_CODE = "M";
    private static final String SEX_FEMALE_CODE = "W";
    private static final String SEX_SECRET_CODE = "N";
    public static final String ACTIVITY_TAG = "UserInfoActivity";
    private RelativeLayout backButton;
    private EditText emailEditText;
    private EditText nicknameEditText;
    private EditText phoneEditText;
    private EditText birthdayEditText;
    private TextView constellationTextView;
    private Button saveButton;
    private RelativeLayout birthdayLayout;
    private RelativeLayout constellationLayout;
    private ImageSelector imageSelector;
    private SimpleDraweeView avatarImageView;
    private LinearLayout hideInputLayout;
    private RelativeLayout sexLayout;
    private TextView sexTextView;
    private View remarkLayout;
    private EditText remarkEditText;
    private TextView remarkCountTextView;
    private String imageUrl;

    private final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Set from the "special" intent extra; it only decides whether the remark area is visible.
     */
    private boolean showRemark = false;// 默认不显示备注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        showRemark = getIntent().getBooleanExtra("special", false);
        initViews();
        // The reply is delivered as a BeanUserInfo event and handled by onEvent(BeanUserInfo)
        // below.
        UserApiClient.loadService().getUserInfoAutoLogin(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the onEvent methods receive events only while the
        // screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        hideInputLayout = (LinearLayout) findViewById(R.id.hide_input);
        hideInputLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The result of the hide request becomes the touch listener's return value, which
                // decides whether the touch counts as consumed.
                return imm.hideSoftInputFromWindow(hideInputLayout.getWindowToken(), 0);
            }
        });
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        this.imageSelector = new ImageSelector(this);
        avatarImageView = (SimpleDraweeView) findViewById(R.id.avatorIV);
        avatarImageView.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        emailEditText = (EditText) findViewById(R.id.userEmailET);
        nicknameEditText = (EditText) findViewById(R.id.userNameET);
        phoneEditText = (EditText) findViewById(R.id.inputPhoneET);
        birthdayEditText = (EditText) findViewById(R.id.userBirthday);
        constellationTextView = (TextView) findViewById(R.id.userConstellationTV);
        birthdayLayout = (RelativeLayout) findViewById(R.id.userBirthdayRL);
        constellationLayout = (RelativeLayout) findViewById(R.id.userConstellationRL);
        birthdayLayout.setOnClickListener(this);
        birthdayEditText.setOnClickListener(this);
        constellationLayout.setOnClickListener(this);
        birthdayEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the constellation whenever the birthday text changes; empty text is
                // skipped, and text that fails the yyyy-MM-dd parse leaves the constellation
                // unchanged and only prints the stack trace.
                String dateString = birthdayEditText.getText().toString();
                if (!TextUtils.isEmpty(dateString)) {
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
                    try {
                        calendar.setTime(sdf.parse(dateString));
                        // Calendar.MONTH is zero-based, hence the +1; for example "1990-03-25"
                        // gives month 3 and day 25.
                        constellationTextView.setText(getConstellationName(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                        constellationTextView.invalidate();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sexLayout = (RelativeLayout) findViewById(R.id.sexRL);
        sexLayout.setOnClickListener(this);
        sexTextView = (TextView) findViewById(R.id.sex_text);
        remarkLayout = findViewById(R.id.remarkLL);
        remarkEditText = (EditText) findViewById(R.id.remarkET);
        // The counter and the text watcher below are set up even when the remark area is hidden.
        remarkLayout.setVisibility(showRemark ? View.VISIBLE : View.GONE);
        remarkCountTextView = (TextView) findViewById(R.id.remarkCountTV);
        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 120, for example "37/120"; nothing here limits
                // the input.
                remarkCountTextView.setText(s.length() + "/120");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.saveBtn:
                String email = emailEditText.getEditableText().toString();
                String nickname = nicknameEditText.getEditableText().toString();
                String phone = phoneEditText.getEditableText().toString();
                String birthday = birthdayEditText.getEditableText().toString();
                String constellation = constellationTextView.getText().toString();
                String sex = sexTextView.getText().toString();
                remarkEditText.getText().toString();
                // The label is matched against the secret and male strings; any other non-empty
                // label is sent as female, and an empty label keeps the secret code.
                String sexStr = SEX_SECRET_CODE;
                if (!TextUtils.isEmpty(sex)) {
                    if (sex.equals(getString(R.string.user_secret))) {
                        sexStr = SEX_SECRET_CODE;
                    } else if (sex.equals(getString(R.string.user_male))) {
                        sexStr = SEX_MALE_CODE;
                    } else {
                        sexStr = SEX_FEMALE_CODE;
                    }
                }
                // An empty email skips validation and is sent as it is; an invalid one shows a
                // toast.
                if (!TextUtils.isEmpty(email)) {
                    if (!BarcodeUtils.isValidEmail(email)) {
                        ToastHelper.showMessage(this, getString(R.string.address_judge_email));
                        // This break leaves the switch, so no update request is sent.
                        break;
                    }
                }
                // The tag is echoed back in BeanResult, and onEvent(BeanResult) uses it to pick
                // out the reply to this request.
                UserApiClient.loadService().updateUserInfoWithExtra(nickname, phone, email, sexStr, birthday, constellation, ACTIVITY_TAG);
                break;
            case R.id.avatorIV:
                this.imageSelector.showSelectDialog(getSupportFragmentManager());
                break;
            case R.id.sexRL:
                showSexDialog();
                break;
            case R.id.userBirthdayRL:
            case R.id.userBirthday:
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(birthdayEditText.getWindowToken(), 0); // 强制隐藏键盘
                // The selector is seeded with the current field text, so an existing birthday can
                // start as the picker's initial date.
                DateSelector dateSelector = new DateSelector(this, birthdayEditText.getText().toString());
                dateSelector.showPicker(birthdayEditText);
                break;
            case R.id.userConstellationRL:
                showConstellationDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Maps a month from 1 to 12 and a day to an index in the constellation array. The index is the
     * month, lowered by one when the day is before that month's split day. For example, month 3
     * and day 25: the split day is 21, so the index stays 3. Month 1 and day 10: the split day is
     * 20, so the index becomes 0.
     */
    private String getConstellationName(int month, int day) {
        String[] starArr = getResources().getStringArray(R.array.constellation);
        int[] DayArr = new int[] { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };// 两个星座分割日
        int index = month;
        // 所查询日期在分割日之前，索引-1，否则不变
        if (day < DayArr[month - 1]) {
            index = index - 1;
        }
        // 返回索引指向的星座string
        if (index >= starArr.length) {
            index = 0;
        }
        return starArr[index];
    }

    /**
     * Second step of the avatar chain: on success the uploaded URL is kept in imageUrl for the
     * BeanUserHeadImage handler and then set as the head image.
     */
    public void onEvent(BeanImageUpload bean) {
        if (bean.isSuccessCode()) {
            imageUrl = bean.data.imgUrl;
            UserApiClient.loadService().uploadHeadImage(imageUrl);
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(context, context.getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(bean.desc))
                ToastHelper.showMessage(this, bean.desc);
        }
    }

    public void onEvent(BeanUserHeadImage bean) {
        if (bean.isSuccessCode()) {
            // The avatar changes only when the server reports "Y" and an uploaded URL is stored; a
            // success without "Y" shows nothing at all.
            if ("Y".equals(bean.data.isChanged) && !TextUtils.isEmpty(imageUrl)) {
                avatarImageView.setImageURI(Uri.parse(imageUrl));
                avatarImageView.invalidate();
                ToastHelper.showSuccess(context, getString(R.string.user_upload_img_success));
            }
        } else {
            ToastHelper.showMessage(context, getString(R.string.user_upload_img_failure));
        }
    }

    public void onEvent(BeanUserInfo bean) {
        if (bean.isSuccessCode()) {
            emailEditText.setText(bean.data.email);
            nicknameEditText.setText(bean.data.nickName);
            phoneEditText.setText(bean.data.phone);
            // Setting the birthday fires the watcher, which computes a constellation, but the next
            // line then replaces it with the server's value, so the order of these two lines
            // decides what is shown.
            birthdayEditText.setText(bean.data.birthday);
            constellationTextView.setText(bean.data.constellatory);
            int index = 0;// 默认保密
            // Turns the server code into an index in the sex string array; an unknown or null code
            // falls back to index 0, as secret does.
            if (SEX_SECRET_CODE.equals(bean.data.sex)) {
                index = 0;
            } else if (SEX_MALE_CODE.equals(bean.data.sex)) {
                index = 1;
            } else if (SEX_FEMALE_CODE.equals(bean.data.sex)) {
                index = 2;
            }
            sexTextView.setText(getResources().getStringArray(R.array.sex)[index]);
            // Once the data has loaded, the phone field is locked and its drawables are cleared,
            // so the phone is shown but not edited here.
            phoneEditText.setFocusable(false);
            phoneEditText.setEnabled(false);
            phoneEditText.setCompoundDrawables(null, null, null, null);
            ImageLoader.showUrl(avatarImageView, bean.data.headImgUrl);
        } else if (bean.isErrorCode()) {
            ToastHelper.showError(context, getString(R.string.network_error));
        }
    }

    public void onEvent(BeanResult bean) {
        // Results without this activity's tag are ignored, along with null events.
        if (bean != null && bean.isEquals(ACTIVITY_TAG)) {
            if (bean.isSuccessCode()) {
                ToastHelper.showSuccess(context, getString(R.string.user_update_info_success));
                finish();
            } else if (bean.isErrorCode()) {
                ToastHelper.showError(context, getString(R.string.network_error));
            } else {
                if (!TextUtils.isEmpty(bean.desc))
                    ToastHelper.showMessage(context, bean.desc);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the selector, whatever its requestCode.
        this.imageSelector.onActivityResult(requestCode, resultCode, data);
    }

    private void showConstellationDialog() {
        // A new dialog is built on each tap; tapping itemRL closes it without changes, and only
        // confirm copies the picker value into the label.
        final CustomDialog mDialog = new CustomDialog(this, R.style.dialog_with_fullscreen, R.layout.user_userinfo_constellation_customdialog);
        mDialog.show();
        final UserInfoConstellationPicker picker = (UserInfoConstellationPicker) mDialog.findViewById(R.id.constellationPicker);
        mDialog.findViewById(R.id.itemRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        // Seeds the picker with the text currently shown, so reopening the dialog starts from the
        // last choice.
        picker.setCurrentInfo(constellationTextView.getText().toString());
        mDialog.findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                String constellationValue = picker.getCurrentInfo();
                constellationTextView.setText(constellationValue);
            }
        });
    }

    private void showSexDialog() {
        final CustomDialog customDialog = new CustomDialog(this, R.style.dialog_with_fullscreen, R.layout.user_userinfo_sex_selector);
        customDialog.show();
        final UserSexPicker picker = (UserSexPicker) customDialog.findViewById(R.id.sexPicker);
        customDialog.findViewById(R.id.sexRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // Same pattern as the constellation dialog: seeded from the label, and written back only
        // on confirm.
        picker.setCurrentInfo(sexTextView.getText().toString());
        customDialog.findViewById(R.id.sexConfirmTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                String sexValue = picker.getCurrentInfo();
                sexTextView.setText(sexValue);
            }
        });
    }

    /**
     * 拍照或选图片结束后 进行上传
     */
    @Override
    public void onImageSelected(Bitmap bitmap) {
        try {
            // First step of the avatar chain; the upload reply comes back as a BeanImageUpload
            // event.
            String img = CameraUtil.bitmapToBase64(bitmap);
            ImageUploadRequest2.loadService().uploadImage(img, null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.isRecycled();
            }
        } catch (Exception e) {
            // Any failure in the conversion or the upload call is only printed, and the user sees
            // no message.
            e.printStackTrace();
        }
    }
}
