/*
 * Builds a settings screen whose rows open the about and contact screens, clear the image loader's
 * caches, or request logout. Logout is asynchronous: onClick shows the loading indicator and asks
 * UserApiClient for exitLogin. The reply arrives as a BeanExitLogin event in onEvent, which hides
 * the indicator and then either clears the stored login and closes or shows an error. The activity
 * receives events from the default EventBus only between onCreate and onDestroy.
 */
package com.melmeto.android.template.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.user.activity.AboutActivity;
import com.dranerel.commonbusinesslib.user.activity.UserContactUsActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanExitLogin;

import de.greenrobot.event.EventBus;

/**
 * 设置: about, contact us, clear the image cache, and log out (shown only when logged in).
 */
public class SettingActivity extends ApActivity implements View.OnClickListener {
    private View logoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_activity);
        logoutView = findViewById(R.id.logoutTV);
        // The logout row is hidden when no login is stored, so the logout branch of onClick can
        // only run for a logged-in user. The check runs once, at creation.
        logoutView.setVisibility(AppPrefs.isLogined() ? View.VISIBLE : View.GONE);
        logoutView.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.aboutRL).setOnClickListener(this);
        findViewById(R.id.contactRL).setOnClickListener(this);
        findViewById(R.id.clearCacheRL).setOnClickListener(this);
        // Registration must happen before any logout request so that the BeanExitLogin reply is
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it the bus keeps a reference to the
        // destroyed activity and would still call onEvent on it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.aboutRL:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.contactRL:
                startActivity(new Intent(this, UserContactUsActivity.class));
                break;
            case R.id.clearCacheRL:
                ImageLoader.clearMemoryCache();
                ImageLoader.clearDiskCache();
                ToastHelper.showSuccess(this, getString(R.string.setting_cache_cleared));
                break;
            case R.id.logoutTV:
                // The indicator stays up until onEvent(BeanExitLogin) hides it, on success and on
                // failure alike.
                showLoading();
                UserApiClient.loadService().exitLogin();
                break;
        }
    }

    public void onEvent(BeanExitLogin bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            // Local login info is cleared only after the server confirms, so a failed logout
            // leaves the user logged in on the device.
            AppPrefs.clearLoginInfo();
            ToastHelper.showSuccess(this, getString(R.string.setting_logout_success));
            finish();
        } else {
            // A generic network error text is shown when the reply carries an error code or an
            // empty desc; otherwise the server's desc is shown. For example, a desc of "" gives
            // the network error string.
            ToastHelper.showError(this, bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
        }
    }
}
