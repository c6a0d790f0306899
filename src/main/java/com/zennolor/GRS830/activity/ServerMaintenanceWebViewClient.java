/*
 * Drives the maintenance screen's WebView through a load. onPageStarted hides the page and clears
 * maintenanceFlag, onReceivedError sets the flag, and onPageFinished either shows the no-URL
 * message or reveals the page with its frame. In both outcomes onPageFinished enables the end
 * button and hides the loading progress, so each finished load leaves the screen usable.
 */
package com.zennolor.GRS830.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolor.GRS830.R;

/**
 * WebViewClient
 */
class ServerMaintenanceWebViewClient extends WebViewClient {

    private final ServerMaintenanceActivity activity;

    ServerMaintenanceWebViewClient(final ServerMaintenanceActivity activity) {
        this.activity = activity;
    }

    /**
     * ページの読み込み完了時
     *
     * @param view ビュー
     * @param url  URL
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // True here means onReceivedError ran after the most recent onPageStarted reset the flag.
        if (this.activity.maintenanceFlag) {
            this.activity.showNoMaintenanceUrlMessage();

        } else {
            this.activity.maintenanceWebView.setVisibility(View.VISIBLE);
            // The frame is only drawn on success; onPageStarted removes it again with
            // setBackground(null).
            this.activity.maintenanceUrlLayout.setBackgroundResource(R.drawable.maintenance_frame_color);
        }

        // 終了ボタンを有効に
        this.activity.endButton.setEnabled(true);

        // 読み込み中プログレスを非表示に
        this.activity.loadWaitProgress.setVisibility(View.GONE);

    }


    /**
     * ページの読み込み開始時
     *
     * @param view    ビュー
     * @param url     URL
     * @param favicon アイコン
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // 未だ読み込み結果が出ていないので、エラーフラグを解除
        this.activity.maintenanceFlag = false;
        // 未だ読み込み結果が出ていないので、画面から見えないようにする
        this.activity.maintenanceWebView.setVisibility(View.INVISIBLE);
        // The frame is removed at each new start, so a failed reload does not keep the old frame.
        this.activity.maintenanceUrlLayout.setBackground(null);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Only records the failure; the message is shown later, in onPageFinished.
        this.activity.maintenanceFlag = true;

    }


}
