package com.jalvera.siruiswift.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvera.siruiswift.R;

/**
 * Base of the legal pages: a title bar with back, and a WebView. Subclasses set url and title in
 * initView before calling super.initView().
 */
public class IotWebViewBaseActivity extends Activity {
    String url;
    String title;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_webview);
        initView();
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_web_title)).setText(title);
        findViewById(R.id.iv_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.loadUrl(url);
    }
}
