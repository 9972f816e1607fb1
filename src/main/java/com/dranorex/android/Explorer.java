package com.dranorex.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the page whose address comes in the extra "explorer" (the sign-up terms).
 */
public class Explorer extends AppCompatActivity {

    WebView _webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);

        _webview = findViewById(R.id.explorer_webview);
        // Links on the page open inside this screen rather than in a browser.
        _webview.setWebViewClient(new WebViewClient());
        _webview.loadUrl(getIntent().getStringExtra("explorer"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
