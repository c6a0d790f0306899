/*
 * Adapts the activity's errorDialogListener to Callback, reading the field on each call so a later
 * replacement is picked up.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import app.area.Callback;

class ErrorDialogCallback implements Callback {

    final AppTopActivity activity;

    ErrorDialogCallback(AppTopActivity o) {
        activity = o;
    }

    @Override
    public void call() {
        activity.errorDialogListener.call();
    }
}
