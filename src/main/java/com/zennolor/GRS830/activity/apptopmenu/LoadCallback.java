/*
 * Receives polling outcomes for the activity. Errors are handed to an ErrorRunnable on the UI
 * thread. Success resets the operation state, stops the refresh spinner, calls resetEvviMex and
 * removes the touch guard's listener so touches reach the screen again.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import com.zennolor.GRS830.R;

import app.map.data.RuloStatus;
import polling.PollingCallback;

class LoadCallback implements PollingCallback {
    final AppTopActivity activity;

    LoadCallback(AppTopActivity a){
        activity = a;
    }

    @Override
    public void onError(Exception error) {

        activity.runOnUiThread(new ErrorRunnable(this,error));
    }

    @Override
    public void onSuccess(RuloStatus st) {

        activity.resetOperationState();

        // リフレッシュ終了
        if (activity.swipeRefreshLayout.isRefreshing()) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }

        // リアルタイムマップ更新
        activity.resetEvviMex();

        // タッチイベントの無効化を解除
        activity.findViewById(R.id.touchGuard).setOnTouchListener(null);
    }
}
