/*
 * Keeps a single process-wide JPush helper that starts the push SDK and registers this device
 * under an alias built from the device id and the stored user id. getInstance must run before any
 * other method, because it sets the static appContext they all use; each call replaces that
 * context. updateAlias builds and encodes the alias, and setAlias passes it to JPush. The SDK's
 * asynchronous callback, on success, hands the returned string to the optional AliasCallback and
 * then stores it through AppPrefs.setAToken. init configures the SDK and its default notification
 * style.
 */
package com.melmeto.android.Jpush.manager;

import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;

import java.util.Set;

public class JPushManager {
    private static final String TAG;
    private static Context appContext;
    private static JPushManager instance;
    private AliasCallback callback;

    public interface AliasCallback {
        void onAliasResult(String str);
    }

    static {
        TAG = JPushManager.class.getSimpleName();
    }

    private JPushManager() {
    }

    public static JPushManager getInstance(Context context) {
        // Holding the application context rather than the caller keeps no Activity alive in this
        // static field.
        appContext = context.getApplicationContext();
        // Lazy creation with no locking; it relies on calls coming from one thread.
        if (instance == null) {
            instance = new JPushManager();
        }
        return instance;
    }

    public void setCallback(AliasCallback callback) {
        this.callback = callback;
    }

    public void updateAlias() {
        String sUin = AppPrefs.getUin();
        // String concatenation appends "null" if getUin returns null, so the alias is still built
        // in that case.
        String token = AppInfo.getDeviceId(appContext) + sUin;
        String aliasToken = AppInfo.encode(token);
        Logger.log("jpush token:" + aliasToken);
        // The current stored token is passed along only so the callback can log whether it was
        // present.
        setAlias(aliasToken, AppPrefs.getAToken());
    }

    private void setAlias(String aliasToken, final String token) {
        JPushInterface.setAlias(appContext.getApplicationContext(), aliasToken, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> tags) {
                // Only code 0 counts as success; any other code is just logged, leaving the
                // callback uncalled and the stored token unchanged.
                if (code == 0) {
                    Logger.log("MELMETO", "token = " + (token == null ? null : "***"));
                    Logger.log("MELMETO", "s = " + s);
                    if (JPushManager.this.callback != null) {
                        // The listener sees the returned alias before AppPrefs.setAToken stores
                        // it.
                        JPushManager.this.callback.onAliasResult(s);
                    }
                    AppPrefs.setAToken(s);
                    Logger.log("jpush setAlias goResult success");
                    return;
                }
                Logger.log("jpush setAlias goResult failure");
            }
        });
    }

    public void init() {
        JPushInterface.init(appContext);
        JPushInterface.setDebugMode(false);
        JPushInterface.requestPermission(appContext);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(appContext);
        builder.statusBarDrawable = R.drawable.ic_jpush_status_bar;
        builder.notificationDefaults = 7;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
}
