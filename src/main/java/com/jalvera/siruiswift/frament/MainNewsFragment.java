/*
 * Shows a fixed web page inside the app with a progress bar above it. The view is inflated and set
 * up in onCreateView: JavaScript, caching and zoom are turned on, progress updates drive the bar,
 * and link navigation stays inside the same WebView.
 */
package com.jalvera.siruiswift.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvera.siruiswift.R;

public class MainNewsFragment extends Fragment {

    /**
     * Page address loaded when the view is first made.
     */
    public static final String NEWS_PHOTO = "https://www.camera-maker.example/";
    private View webNewsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment container supplies the layout parameters when
        // it adds this view.
        webNewsView = inflater.inflate(R.layout.web_news_layout, null);
        initWebNewsView();
        return webNewsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initWebNewsView() {
        final ProgressBar progressbar = webNewsView.findViewById(R.id.progressbar);
        // Range 0 to 100 matches the newProgress values the WebChromeClient reports.
        progressbar.setMax(100);

        WebView webView = webNewsView.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        //设置WebView是否使用其内置的变焦机制，该机制结合屏幕缩放控件使用，默认是false，不使用内置变焦机制

        //设置webChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // The bar is hidden once a load reaches 100 and is not made visible again for
                // later loads.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl(NEWS_PHOTO);
        //当加载的页面需要跳转时回调，告知应用程序是否需要接管网页加载
        // 这里还是使用该网页的WebView来显示，而不是调用系统显示网页
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every requested link in this view and returns true, so no link is handed
                // to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

}
