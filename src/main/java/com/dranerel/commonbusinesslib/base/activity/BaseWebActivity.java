package com.dranerel.commonbusinesslib.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.commonbusinesslib.constants.ShareUrls;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.CookieUtils;
import com.dranerel.lib.bean.AppJson;


/**
 * A web page screen. Extras: url, EXTRA_TITLE, EXTRA_PTAG, EXTRA_ACTION (shows the share button)
 * and EXTRA_DIST (the shared link names the user as its channel). Every link the page opens goes
 * to handleUrl; a login link goes to startLogin and the page reloads signed in.
 */
public abstract class BaseWebActivity extends ApActivity {
    private static final int TYPE_LOGIN = 440;
    private static final int TYPE_SHARE = 600;
    private static final int REQUEST_LOGIN = 0x101;

    protected TextView titleView;
    protected WebView webView;
    private String url;
    private String ptag;
    private boolean isDist;

    /**
     * Opens the link; returns true when the link left for another screen, so nothing is loaded.
     */
    protected abstract boolean handleUrl(WebView webView, String url, AppJson appJson);

    protected abstract void startLogin(int requestCode);

    /**
     * Shares the page: appJson carries the page's share data (title, desc, image, content), or is null.
     */
    protected abstract void share(AppJson appJson, String img, String url);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_web_activity);
        url = getIntent().getStringExtra("url");
        ptag = getIntent().getStringExtra("EXTRA_PTAG");
        isDist = getIntent().getBooleanExtra("EXTRA_DIST", false);
        titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(getIntent().getStringExtra("EXTRA_TITLE"));
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View shareButton = findViewById(R.id.shareBtn);
        shareButton.setVisibility(getIntent().getBooleanExtra("EXTRA_ACTION", false) ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePage();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                AppJson appJson = AppJsonParser.parseAppJson(link);
                if (appJson != null && appJson.type == TYPE_LOGIN) {
                    startLogin(REQUEST_LOGIN);
                } else {
                    handleUrl(view, link, appJson);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                if (TextUtils.isEmpty(titleView.getText())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        setCookies();
        // A share appJson in the page's own URL is that page's share data (see sharePage): it loads.
        AppJson appJson = AppJsonParser.parseAppJson(url);
        if (appJson != null && appJson.type / 100 == TYPE_SHARE / 100) {
            webView.loadUrl(url);
        } else if (handleUrl(webView, url, appJson)) {
            finish();
        }
    }

    private void setCookies() {
        CookieUtils.setAppCookies(this, url);
        CookieUtils.setReportCookies(this, ptag, url);
    }

    private void sharePage() {
        String pageUrl = webView.getUrl();
        AppJson appJson = AppJsonParser.parseAppJson(pageUrl);
        if (appJson != null && (appJson.type / 100 != TYPE_SHARE / 100 || appJson.extra.isEmpty())) {
            appJson = null;
        }
        share(appJson, null, isDist ? ShareUrls.appendChannelParam(pageUrl, AppPrefs.getUin()) : pageUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            setCookies();
            webView.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
