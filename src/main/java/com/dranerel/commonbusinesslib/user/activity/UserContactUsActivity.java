/*
 * Shows the contact screen and turns taps on its rows into actions. These are a confirmed phone
 * call, copying the shop name and opening the wx app, copying the qq number and offering to open a
 * qq chat, or copying a fixed email or feedback address with a toast. onCreate makes this activity
 * the click listener of every row and uses two intent extras to hide the wx row or the suggestion
 * row. onClick then dispatches by comparing the tapped view with the stored fields. The wx API
 * handle created in onCreate is what checkWxAvailable later queries, and the qq dialog is built on
 * first use and reused.
 */
package com.dranerel.commonbusinesslib.user.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 联系我们
 *
 */
public class UserContactUsActivity extends ApActivity implements View.OnClickListener {
    private  LinearLayout callLayout;
    private  RelativeLayout backLayout;
    private RelativeLayout wxLayout;
    private RelativeLayout qqLayout;
    private TextView wxNameText;
    private LinearLayout emailLayout;
    private  RelativeLayout suggestLayout;
    private RelativeLayout qqNumLayout;
    private TextView phoneText;
    private String shopName;
    private String fromDist;
    /**
     * Copied to the clipboard by both qq rows; the qq-number row only reacts while this is
     * non-empty.
     */
    private String qqNumber = "10000000";
    private String wxAppId = "YOUR_WX_APP_ID";
    // 是否安装微信
    private boolean wxInstalled;
    /**
     * Created in onCreate from wxAppId with signature checking off, and queried only when the wx
     * dialog's positive button is pressed.
     */
    private IWXAPI wxApi;
    /**
     * Built lazily by showQqDialog and kept for later taps.
     */
    private CommonDialog qqDialog;
    /**
     * Each of these extras hides its row only when the extra's value equals the key string itself;
     * any other value keeps the row.
     */
    private static final String EXTRA_IS_FROM_SERVICE = "IS_FROM_SERVICE";
    private String EXTRA_IS_FROM_DIST = "isFromDist";
    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_contact_activity_new);

        callLayout = (LinearLayout) findViewById(R.id.contactUscallView);
        backLayout = (RelativeLayout) findViewById(R.id.backBtn);
        wxLayout = (RelativeLayout) findViewById(R.id.contactUsWxView);
        qqLayout = (RelativeLayout) findViewById(R.id.contactUsQQView);
        wxNameText = (TextView) findViewById(R.id.contactUsWxTV);
        emailLayout = (LinearLayout) findViewById(R.id.emailLL);
        suggestLayout = (RelativeLayout) findViewById(R.id.suggestLL);
        qqNumLayout = (RelativeLayout) findViewById(R.id.contactUsqqView);
        backLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        qqNumLayout.setOnClickListener(this);

        phoneText = (TextView) findViewById(R.id.contactUsContent3TV);
        phoneText.getPaint().setFakeBoldText(true);
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        // shopName is set only when the wx row stays visible, so it stays null when the value
        // equals EXTRA_IS_FROM_DIST.
        if (getIntent().hasExtra(EXTRA_IS_FROM_DIST)) {
            fromDist = getIntent().getStringExtra(EXTRA_IS_FROM_DIST);
            if (EXTRA_IS_FROM_DIST.equals(fromDist)) {
                findViewById(R.id.contactUsWxRL).setVisibility(View.GONE);
            } else {
                shopName = "示例商城";
                wxNameText.setText(shopName);
            }
        } else {
            shopName = "示例商城";
            wxNameText.setText(shopName);
        }
        // Without this extra the suggestion row keeps the visibility from the layout; with it, the
        // row is either hidden or explicitly shown.
        if (getIntent().hasExtra(EXTRA_IS_FROM_SERVICE)) {
            String service = getIntent().getStringExtra(EXTRA_IS_FROM_SERVICE);
            if (EXTRA_IS_FROM_SERVICE.equals(service)) {
                suggestLayout.setVisibility(View.GONE);
            } else {
                suggestLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in onCreate, so a view not stored
        // there falls through with no action.
        if(v == callLayout){
            // The number is read from the text view's content, so an empty text shows a toast
            // instead of the dialog.
            final String phonenum = phoneText.getText().toString().trim();
            if(!TextUtils.isEmpty(phonenum)){
                CommonDialog dialog = new CommonDialog
                        .Builder()
                        .setContext(mContext)
                        .setTitle(getString(R.string.user_contact_us_call)+" "+phonenum)
                        .setGravity(Gravity.CENTER)
                        .setCanceledOnTouchOutside(Boolean.valueOf(true))
                        .setPositiveButton(getString(R.string.confirm))
                        .setNegativeButton(getString(R.string.cancel))
                        .setCancelable(true)
                        .build();
                dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which, int index, Dialog dialog) {
                        if (index == DialogInterface.BUTTON_POSITIVE) {
                            // ACTION_CALL places the call without a dialer step, which is why it
                            // sits behind the confirm dialog, and the system requires the
                            // call-phone permission for it.
                            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+phonenum));
                            startActivity(phoneIntent);
                        }
                    }
                });
                dialog.show();
            }else{
                ToastHelper.show(mContext, getString(R.string.user_contact_us_null_phonenum));
            }

        }else  if(v == backLayout){
            finish();
        }else if(v == wxLayout){
            CommonDialog dialog = new CommonDialog
                    .Builder()
                    .setContext(mContext)
                            .setTitle(getString(R.string.user_contact_us_wx_title))
                            .setPositiveButton(getString(R.string.user_contact_us_wx_go))
                    .setNegativeButton(getString(R.string.cancel))
                    .setGravity(Gravity.CENTER)
                    .setCanceledOnTouchOutside(Boolean.valueOf(true))
                    .setCancelable(true)
                    .build();
            dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which, int index, Dialog dialog) {
                    if (index == DialogInterface.BUTTON_POSITIVE) {
                        // Copying and launching happen only if the app is installed and supports
                        // the API; otherwise checkWxAvailable has already shown a toast.
                        if (checkWxAvailable(mContext, wxApi)) {
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The shop name is copied first so it is already on the clipboard when
                            // the wx app opens.
                            cmb.setText(shopName.trim());
                            Intent intent = new Intent();
                            // Starts the wx app's launcher activity by explicit component, with
                            // NEW_TASK so it runs in its own task.
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivityForResult(intent, 0);
                        }
                    }
                }
            });
            dialog.show();
        }else if(v == qqLayout){
            // Unlike the qq-number row, this one only copies the number and shows a tip, with no
            // dialog.
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(qqNumber.trim());
            ToastHelper.show(mContext, getString(R.string.user_contact_us_qq_tip));
        }else if(v == emailLayout){
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("support@mall.example".trim());
            ToastHelper.show(mContext, getString(R.string.user_contact_us_email));
        }else if(v == suggestLayout){
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("feedback@mall.example".trim());
            ToastHelper.show(mContext, getString(R.string.user_contact_us_suggest));
        }else if(v == qqNumLayout){
            if (!TextUtils.isEmpty(qqNumber)) {
                showQqDialog();
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showQqDialog() {

        // The number is copied on every call, before the dialog shows, so it is on the clipboard
        // whichever button is pressed.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(qqNumber.trim());

        // Built only once, after which later calls reuse the same dialog and listener.
        if (qqDialog == null) {
            qqDialog = new CommonDialog.Builder()
                    .setContext(mContext)
                    .setTitle(getString(R.string.user_contact_us_qq_title))
                    .setPositiveButton(getString(R.string.user_contact_us_qq_go))
                    .setNegativeButton(getString(R.string.text_cancel))
                    .build();
            qqDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onDialogClick(int which, int index, Dialog dialog) {
                    if (index == DialogInterface.BUTTON_POSITIVE) {
                        if (!openQqChat(qqNumber)) {
                            ToastHelper.show(mContext, getString(R.string.user_contact_us_qq_no_install));
                        }
                    } else if (index == DialogInterface.BUTTON_NEGATIVE) {
                        // Only the negative button dismisses here, so after the positive button
                        // the dialog's own behaviour decides whether it closes.
                        qqDialog.dismiss();
                    }
                }
            });
        }

        qqDialog.show();
    }

    /**
     * Returns true when startActivity accepted the chat intent and false when it threw, such as
     * ActivityNotFoundException when no installed app handles the scheme.
     */
    public boolean openQqChat(String qqNumber) {
        boolean ret = false;
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000";
            //调用qq客户端
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    private boolean checkWxAvailable(Context ctx, IWXAPI api) {
        // Both an installed app and API support are required, and the result is also stored in
        // wxInstalled.
        wxInstalled = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (!wxInstalled) {
            ToastHelper.show(mContext, getString(R.string.user_contact_us_wx_no_install));
        }
        return wxInstalled;
    }
}
