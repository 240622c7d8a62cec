/*
 * Creates its WebView in code rather than from a layout, turns JavaScript on, and sets a
 * WebViewClient so pages the user follows open inside this view.
 */
package com.velsalio.bbc.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The H5 screen: shows the page named by the "url" extra.
 */
public class MyWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // A missing extra leaves the page blank, with no message.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
