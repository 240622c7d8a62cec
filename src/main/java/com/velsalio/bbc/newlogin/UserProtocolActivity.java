package com.velsalio.bbc.newlogin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarator.base.MyApplication;

/**
 * 用户协议: shows the agreement page of the H5 site; "entryType" (an int) names which agreement,
 * 11 being the one the register screen opens.
 */
public class UserProtocolActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        int entryType = getIntent().getIntExtra("entryType", 0);
        webView.loadUrl(MyApplication.H5URL + "/agreement/protocol.html?entryType=" + entryType);
    }
}
