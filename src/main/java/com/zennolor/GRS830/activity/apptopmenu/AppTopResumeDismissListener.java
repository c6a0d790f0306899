/*
 * Makes the body fragment interactive again when the attached dialog is dismissed. It behaves the
 * same way as the general dialog dismiss listener.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.DialogInterface;

class AppTopResumeDismissListener implements DialogInterface.OnDismissListener {
    final AppTopActivity activity;

    AppTopResumeDismissListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.ruloBodyFragment.setInteractive(true);
    }
}
