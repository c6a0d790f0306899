/*
 * Adapts the area Callback interface so that call() resets the activity's operation state.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.area.Callback;

class AppTopCallback implements Callback {
    final AppTopActivity activity;

    AppTopCallback(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.resetOperationState();
    }
}
