/*
 * Connects the terms WebView to LoginTermsActivity. Both URL-loading overloads, the request-based
 * one for API 24 and the string-based one for older versions, pass the URL to handleWebViewAction.
 * Each page start hides the WebView and clears receivedError, and an SSL or load error sets it and
 * opens the retry dialog. onPageFinished then shows the WebView only if no error arrived in
 * between.
 */
package com.zennolor.GRS830.activity.login;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoginTermsWebViewClient extends WebViewClient {
    final LoginTermsActivity activity;

    LoginTermsWebViewClient(LoginTermsActivity activity) {
        super();
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return activity.handleWebViewAction(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return activity.handleWebViewAction(url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The SSL load is cancelled rather than continued before the error dialog appears.
        handler.cancel();
        activity.receivedError = true;
        activity.showNetworkErrorDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!activity.receivedError) {
            activity.webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.receivedError = false;
        activity.webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.receivedError = true;
        activity.showNetworkErrorDialog();
    }
}
