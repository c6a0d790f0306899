/*
 * Returning false lets the center WebView load every link tapped in its page itself.
 */
package com.zennolor.GRS830.activity.errormessage;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CenterWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return false;
	}
}
