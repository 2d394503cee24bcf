package com.briridex;

import Service.HTTPUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an operator's plan page, the "url" extra, in a WebView. Leaving it hands back type "back",
 * so the UAE screen keeps what was typed.
 */
public class UAEPlansActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaeplans);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HTTPUtil.serverUrl(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        setResult(RESULT_CANCELED, new Intent().putExtra("type", "back"));
        super.onBackPressed();
    }
}
