/*
 * WebView client for the notice detail page that keeps every link the user follows inside the same
 * WebView.
 */
package com.zennolor.GRS830.activity.message;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NoRedirectWebViewClient extends WebViewClient {

    final MessageDetailLoadTask messageDetailTask;

    NoRedirectWebViewClient(MessageDetailLoadTask messageDetailTask) {
        this.messageDetailTask = messageDetailTask;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load the request itself instead of handing the URL to
        // another app.
        return false;
    }
}
