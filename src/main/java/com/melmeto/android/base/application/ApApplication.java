/*
 * Initialises the application with multidex, push setup and silenced social-share logging, then
 * acts as the ActionHandler listener through which shared library code reports responses and
 * requests login or navigation. onResponse clears stored login data on a not-logged-in code and
 * may open the login screen. Otherwise it acts on the response type: it stores the user id, clears
 * login data when the status says logged out, or stores the rebate flag. The other callbacks open
 * login, the template screen or user info, and URL interception is delegated to AppJsonRouter.
 */
package com.melmeto.android.base.application;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.distribution.action.ActionHandler;
import com.dranerel.distribution.bean.DistBeanUserInfo;
import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.Jpush.manager.JPushManager;
import com.melmeto.android.router.AppJsonRouter;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.bean.BeanLoginStatus;
import com.melmeto.android.template.bean.BeanUserInfo;
import com.melmeto.android.template.user.activity.LoginActivity;
import com.melmeto.android.template.user.activity.UserInfoActivity;
import com.umeng.socialize.utils.Log;

public class ApApplication extends BaseApplication implements ActionHandler.ActionListener {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed in attachBaseContext so secondary dex files are loaded before onCreate runs
        // any other code.
        MultiDex.install(this);
        debugMode = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        JPushManager.getInstance(this).init();
        Log.LOG = false;

        // From here the ActionHandler callbacks below receive library responses and requests.
        ActionHandler.getInstance().setListener(this);
    }

    @Override
    public void onResponse(BaseResponse response, boolean showLogin) {
        if (response.isNotLoginCode()) {
            // 需要登陆的情况
            AppPrefs.clearLoginInfo();
            if (showLogin) {
                Intent intent = new Intent(getAppContext(), LoginActivity.class);
                intent.putExtra("ENTER_FLAG","ENTER_FROM_RESULT");
                // Started from the application context, so NEW_TASK is required; CLEAR_TOP with
                // SINGLE_TOP reuses an existing login screen rather than stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getAppContext().startActivity(intent);
            }
        } else {
            if (response instanceof BeanUserInfo) {
                if (((BeanUserInfo) response).data != null) {
                    // The push alias is refreshed only after the uin is saved; a response with
                    // null data leaves both untouched.
                    AppPrefs.setUin(((BeanUserInfo) response).data.uin);
                    JPushManager.getInstance(ApApplication.this).updateAlias();
                }
            } else if (response instanceof BeanLoginStatus) {
                if (!((BeanLoginStatus) response).isLogin()) {
                    AppPrefs.clearLoginInfo();
                }
            } else if (response instanceof DistBeanUserInfo) {
                // The rebate flag is true exactly when the distribution user data is present.
                AppPrefs.setRebate(((DistBeanUserInfo) response).data != null ? true : false);
            }

        }
    }

    @Override
    public void onLoginNeeded() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void startForResult(ApActivity activity, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("ENTER_FLAG","ENTER_FROM_RESULT");
        intent.setClass(BaseApplication.appContext, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRefresh() {
        AppPrefs.clearLoginInfo();
        Intent intent = new Intent();
        intent.setClass(ApApplication.this, TemplateActivity.class);
        intent.putExtra("enterAction", "ACTION_ENTER_LOGIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Set after login data is cleared and the template screen is started with
        // ACTION_ENTER_LOGIN, marking that the distribution screen needs a fresh login.
        DistributionActivity.loginRequired = true;
        JPushManager.getInstance(ApApplication.this).updateAlias();
    }

    @Override
    public void onClose() {
        Intent intent = new Intent();
        intent.setClass(ApApplication.this, UserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean interceptUrl(ApActivity activity, String url) {
        // Returns true only when the router opened the url itself.
        return AppJsonRouter.openUrl(activity, url);
    }
}
