/*
 * Fills in BaseWebActivity's hooks for the distribution module: URL handling, login and sharing.
 */
package com.dranerel.distribution.base.activity;

import android.webkit.WebView;

import com.dranerel.commonbusinesslib.base.activity.BaseWebActivity;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.distribution.action.ActionHandler;
import com.dranerel.lib.bean.AppJson;

/**
 * Web page of the distribution module: app links go to the app through ActionHandler, login
 * through its listener.
 */
public class DistWebActivity extends BaseWebActivity {

    @Override
    protected boolean handleUrl(WebView webView, String url, AppJson appJson) {
        // Only URLs that carry an AppJson are offered to interceptUrl. If intercepted, this
        // returns true; otherwise the URL loads in this WebView and false is returned.
        if (appJson != null && ActionHandler.getInstance().interceptUrl(this, url)) {
            return true;
        }
        webView.loadUrl(url);
        return false;
    }

    @Override
    protected void startLogin(int requestCode) {
        ActionHandler.getInstance().launchForResult(this, requestCode);
    }

    @Override
    protected void share(AppJson appJson, String img, String url) {
        String title = titleView.getText().toString();
        // With an AppJson, the share comes from its extra map, with the page title as fallback
        // title. Without one, the title doubles as the description and the page url is shared.
        if (appJson != null) {
            ShareActivity.with(this, this).share(appJson.extra.get("title") == null ? title : appJson.extra.get("title"),
                    appJson.extra.get("desc"), appJson.extra.get("image"), appJson.extra.get("content"), false);
        } else {
            ShareActivity.with(this, this).share(title, title, img, url, false);
        }
    }
}
