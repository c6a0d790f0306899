/*
 * Shows web content in a WebView. Intent extras give a URL or an HTML string, a title, and whether
 * to use the standard toolbar. A WebViewActivityClient built with this activity is attached, and
 * it can call handleWebViewAction and showLoadErrorDialog. handleWebViewAction sends one policies
 * URL to an external browser. showLoadErrorDialog shows a message closed by
 * WebViewDialogCloseListener.
 */
package com.zennolor.GRS830.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;

/**
 * WebView画面
 */
public class WebViewActivity extends BaseActivity {

    // デバッグ用のタグ
    private static final String TAG = "WebViewActivity";

    /**
     * URL指定引数名
     */
    public static final String URL_EXTRA = WebViewActivity.class.getName() + "URL";

    /**
     * タイトル指定引数名
     */
    public static final String TITLE_EXTRA = WebViewActivity.class.getName() + "TITLE";

    /**
     * 内容指定引数名
     */
    public static final String CONTENTS_EXTRA = WebViewActivity.class.getName() + "CONTENTS";

    /**
     * 標準のタイトル表示を指定引数名
     */
    public static final String NORMAL_TITLE_EXTRA = WebViewActivity.class.getName() + "NORMAL_TITLE";

    WebView webView = null;
    boolean loadError = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        // The title-area toolbar is used only when NORMAL_TITLE_EXTRA is false or missing and a
        // title is given; otherwise the normal toolbar is used.
        if (!getIntent().getBooleanExtra(NORMAL_TITLE_EXTRA, false) && getIntent().getStringExtra(TITLE_EXTRA) != null) {
            return R.layout.toolbar_with_title_area;
        } else {
            return R.layout.toolbar_normal;
        }
    }

    /**
     * onCreateに入る
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because the WebView is looked up in the layout that the base
        // class sets.
        setupWebView();
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webView);
        WebViewClient webViewClient = new WebViewActivityClient(this);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // Passing true also removes cached files on disk, so each page load fetches fresh content.
        webView.clearCache(true);
        setToolBarTitle(getIntent().getStringExtra(TITLE_EXTRA));

        // URLかデータを登録
        String url = getIntent().getStringExtra(URL_EXTRA);
        String contents = getIntent().getStringExtra(CONTENTS_EXTRA);

        if (url != null) {
            AppLogger.logVerbose(TAG, "Access URL : " + url);
            // The prefixes "http" and "file" cover both http and https. Any other value in the URL
            // extra is shown as HTML text rather than loaded.
            if (url.startsWith("http") || url.startsWith("file")) {    //URL指定の場合
                webView.loadUrl(url);
            } else {
                webView.loadDataWithBaseURL(null, url, "text/HTML",
                        getString(R.string.setting_default_character_code), null);
            }
        } else if (contents != null) {
            webView.loadDataWithBaseURL(null, contents, "text/HTML",
                    getString(R.string.setting_default_character_code), null);
        }
    }

    final boolean handleWebViewAction(String url) {
        AppLogger.logVerbose(TAG, "onWebViewAction START");
        // Googleポリシーへの遷移
        if (url.equals(getString(R.string.google_analytics_policies_url))) {
            AppUtils.startBrowsing(this, url);
            return true;
        }
        AppLogger.logVerbose(TAG, "onWebViewAction END");
        // false means the WebView handles this URL itself.
        return false;
    }

    /**
     * ロードエラーメッセージポップアップ
     */
    final void showLoadErrorDialog() {
        MessageDialog errorDialog = new MessageDialog(this);
        errorDialog.setMessage(getString(R.string.msg_could_not_acquire));
        // The listener gets both the activity and the dialog, so it can close this dialog.
        errorDialog.setPositiveButtonWithListener(getString(R.string.btnOk), new WebViewDialogCloseListener(this, errorDialog));
        errorDialog.show();
    }

}
