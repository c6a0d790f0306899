/*
 * Carries a polling exception to the activity's operation error handler. PollingTimerTask posts it
 * to the UI thread.
 */
package com.zennolor.GRS830.activity.apptopmenu;

class ShowPollingErrorRunnable implements Runnable {
    final PollingTimerTask owner;
    final Exception error;

    ShowPollingErrorRunnable(PollingTimerTask owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.owner.activity.handleOperationError(error);
    }
}
