/*
 * Controls WebView visibility across a load and routes navigation to the activity. onPageStarted
 * clears loadError and hides the view, onReceivedError sets loadError and shows the activity's
 * error dialog, and onPageFinished shows the view only if no error was recorded. Both
 * shouldOverrideUrlLoading overloads pass the URL to handleWebViewAction, whose return value
 * decides whether the WebView skips loading it.
 */
package com.zennolor.GRS830.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient
 */
class WebViewActivityClient extends WebViewClient {
    
    private final WebViewActivity activity;
    
    WebViewActivityClient(final WebViewActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // WEB画面表示
        if (!this.activity.loadError && this.activity.webView != null) {
            // webView can be null here, so every access in this class checks it first.
            this.activity.webView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // エラーフラグを解除
        this.activity.loadError = false;

        // WEB画面非表示
        // 未だ読み込み結果が出ていないので、画面から見えないようにする
        if(this.activity.webView != null) {
            this.activity.webView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * ロード時のエラーをハンドルする
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        this.activity.loadError = true;

        // loadError is set before the dialog, so a following onPageFinished keeps the page hidden.
        this.activity.showLoadErrorDialog();
    }


    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Used on API 24 and above; returning true tells the WebView not to load the URL itself.
        return this.activity.handleWebViewAction(request.getUrl().toString());
    }


    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Older form of the same callback for platforms below API 24, with the same handling.
        return this.activity.handleWebViewAction(url);

    }

}
