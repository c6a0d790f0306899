/*
 * Maintenance notice shown when the server answers 503. redirectIfMaintenance is the entry point
 * for other screens: it opens this activity and passes the URL from the ApiException. onCreate
 * picks the URL or no-URL message from whether that URL is valid, and the web page is loaded only
 * when the URL message ended up visible. While loading, a progress bar shows and the end button is
 * disabled. The hardware back key is swallowed, so the end button is the only exit the screen
 * offers.
 */
package com.zennolor.GRS830.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.api.ApiException;
import app.util.AppLogger;
import com.zennolor.GRS830.R;

import java.net.HttpURLConnection;

/**
 * サーバーメンテナンス中の案内を表示する
 */
public class ServerMaintenanceActivity extends BaseActivity {
    static final String TAG = ServerMaintenanceActivity.class.getSimpleName();

    LinearLayout maintenanceUrlLayout = null;
    FrameLayout webViewFrame = null;
    WebView maintenanceWebView = null;
    ProgressBar loadWaitProgress = null;
    Button endButton = null;

    private String maintenanceUrl = null;

    boolean maintenanceFlag = false;

    /**
     * The extra key is prefixed with the class name, so it cannot clash with extras from other
     * screens.
     */
    private static final String maintenanceUrlKey =
            ServerMaintenanceActivity.class.getName() + "MaintenanceUrl";

    /**
     * Returns true and opens the maintenance screen only for an ApiException with status 503; any
     * other exception, or null, returns false and starts nothing.
     */
    public static boolean redirectIfMaintenance(Context context, Exception e) {
        boolean result = false;
        if(e instanceof ApiException) {
            ApiException apiException = (ApiException)e;
            if(apiException.getStatusCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
                startMaintenanceScreen(context, apiException.getUrl());
                result = true;
            }
        }

        return result;
    }

    private static void startMaintenanceScreen(Context context, String url) {
        Intent intent = new Intent(context, ServerMaintenanceActivity.class);
        // A null URL is simply not put in the intent; onCreate then finds no valid URL and shows
        // the no-URL message.
        if(url != null) {
            intent.putExtra(maintenanceUrlKey, url);
        }
        context.startActivity(intent);
    }

    final void showNoMaintenanceUrlMessage() {
        findViewById(R.id.maintenanceUrlMessage).setVisibility(View.GONE);
        findViewById(R.id.noMaintenanceUrlMessage).setVisibility(View.VISIBLE);
    }

    private void showMaintenanceUrlMessage() {
        findViewById(R.id.maintenanceUrlMessage).setVisibility(View.VISIBLE);
        findViewById(R.id.noMaintenanceUrlMessage).setVisibility(View.GONE);
    }

    /**
     * Keys off the visibility set in onCreate, so it must run after showMaintenanceUrlMessage or
     * showNoMaintenanceUrlMessage; with the no-URL message, nothing loads and the end button stays
     * enabled.
     */
    private void loadMaintenanceWebPage() {
        if(maintenanceUrlLayout.getVisibility() == View.VISIBLE) {
            maintenanceWebView.setWebViewClient(new ServerMaintenanceWebViewClient(this));
            maintenanceWebView.loadUrl(maintenanceUrl);
            loadWaitProgress.setVisibility(View.VISIBLE);
            endButton.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_server_maintenance;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_normal;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ハードウェアキーの押下を捕捉
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // 戻るボタンを無効にする
            switch(event.getKeyCode())
            {
                // Only the key-down of back is consumed; its key-up and every other key reach the
                // default handling.
                case KeyEvent.KEYCODE_BACK:
                    return true;

                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        setBackButtonVisible(false);

        Intent intent = getIntent();
        maintenanceUrl = intent.getStringExtra(maintenanceUrlKey);

        // URLUtil.isValidUrl returns false for null, so a missing extra takes the no-URL branch.
        if(URLUtil.isValidUrl(maintenanceUrl)) {
            showMaintenanceUrlMessage();
        } else {
            showNoMaintenanceUrlMessage();
        }
        // maintenanceUrlLayout is the same view that showMaintenanceUrlMessage toggles, which is
        // why loadMaintenanceWebPage can test its visibility.
        maintenanceUrlLayout = (LinearLayout)
                findViewById(R.id.maintenanceUrlMessage);
        webViewFrame = (FrameLayout)findViewById(R.id.webViewFrame);
        maintenanceWebView = (WebView)findViewById(R.id.maintenanceInfo);
        loadWaitProgress = (ProgressBar)findViewById(R.id.loadWaitProgress);

        // WebView制御、ボタンに応じたリスナー設定
        endButton = (Button)findViewById(R.id.buttonEnd);
        endButton.setOnClickListener(new ServerMaintenanceRetryListener(this));

        loadMaintenanceWebPage();
        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public void onDestroy() {
        AppLogger.logVerbose(TAG, "onDestroy START");

        super.onDestroy();

        // Loading is stopped after the base destroy, so a page still loading no longer drives the
        // WebView client.
        maintenanceWebView.stopLoading();

        AppLogger.logVerbose(TAG, "onDestroy END");
    }
}
