/*
 * Handles a polling error on the UI thread. It stops any refresh spinner, calls resetEvviMex, and
 * shows the communication error when the activity's condition is no longer valid. It then reveals
 * the inner text for some failures and finally calls ChangeNotifier.notifyChanged(3).
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.exception.BaseAreaFragment;
import app.exception.ChangeNotifier;

import java.net.SocketTimeoutException;

class ErrorRunnable implements Runnable {

    final LoadCallback owner;
    final Exception error;

    ErrorRunnable(LoadCallback c, Exception e){
        this.owner = c;
        this.error = e;
    }

    @Override
    public void run() {

        // リフレッシュ終了
        if (owner.activity.swipeRefreshLayout.isRefreshing()) {
            owner.activity.swipeRefreshLayout.setRefreshing(false);
        }

        // リアルタイムマップ更新
        owner.activity.resetEvviMex();

        if (!owner.activity.isRuloConditionValid()){
            owner.activity.showCommunicationErrorOnUiThread();
        }

        // Only the error itself or its direct cause is checked; a timeout wrapped two levels deep
        // does not match.
        if ((error instanceof BaseAreaFragment) || (error.getCause() instanceof SocketTimeoutException)) {
            owner.activity.showRuloInnerText();
        }

        ChangeNotifier.notifyChanged(3);
    }
}
