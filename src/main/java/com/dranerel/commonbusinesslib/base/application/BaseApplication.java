/*
 * On process start, stores the application context in a static field and initializes preferences,
 * Fresco images and the saved hot-fix patches. It then sets up RetrofitManager with the base URL
 * and a listener that supplies request headers from ShareUrls.buildHeaders and forwards every
 * response to onResponse. Subclasses override onResponse to react to responses. Reporting and
 * AppConstants are set up last.
 */
package com.dranerel.commonbusinesslib.base.application;

import android.app.Application;
import android.content.Context;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.constants.ShareUrls;
import com.dranerel.commonbusinesslib.hotfix.patch.HotfixManager;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.bean.BaseResponse;
import com.dranerel.lib.net.RetrofitManager;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.HashMap;

/**
 * Starts what every screen needs: preferences, images, the saved hot-fix patches, the HTTP client
 * with the app's headers, reporting and the hosts. Every response reaches onResponse.
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static Context appContext;
    /**
     * Passed negated to initReporting, and false unless assigned elsewhere.
     */
    public static boolean debugMode;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // AppPrefs must be initialized before any of its getters run, so it comes ahead of the
        // later steps.
        AppPrefs.init(this);
        Fresco.initialize(this);
        HotfixManager.getInstance(this).loadPatches();
        RetrofitManager.getInstance().init(AppConstants.BASE_URL, new RetrofitManager.ResponseListener() {
            @Override
            public HashMap<String, String> getParams() {
                // Builds the header map from ShareUrls with this application as its context.
                return ShareUrls.buildHeaders(BaseApplication.this);
            }

            @Override
            public void onResponse(BaseResponse bean, boolean is2Login) {
                // Hands each response bean and its login flag to the overridable method below.
                BaseApplication.this.onResponse(bean, is2Login);
            }
        });
        ReportTracker.getInstance().initReporting(this, AppConstants.REPORT_REPORT_URL, !debugMode, AppConstants.REPORT_SOURCE, null);
        AppConstants.init();
    }

    /**
     * Empty here; a subclass overrides it to act on responses, for example when is2Login is true.
     */
    public void onResponse(BaseResponse bean, boolean is2Login) {
    }
}
