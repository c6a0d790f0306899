/*
 * Makes the body fragment interactive again each time the dialog this listener is attached to is
 * dismissed, whatever caused the dismissal.
 */
package com.zennolor.GRS830.activity.apptopmenu;

import android.content.DialogInterface;

class AppTopDialogDismissListener implements DialogInterface.OnDismissListener {
    final AppTopActivity activity;

    AppTopDialogDismissListener(AppTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.ruloBodyFragment.setInteractive(true);
    }
}
