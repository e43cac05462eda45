package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView for in-app pages: JavaScript on, links open inside it.
 */
public class TApWebView extends WebView {

    public TApWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
