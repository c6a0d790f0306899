/*
 * On dismiss, sets the owner's dialogState back to 0, so onStart and onRestoreInstanceState stop
 * rebuilding the download dialog.
 */
package com.zennolor.GRS830.activity;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MapGuideActivity activity;

    DialogDismissListener(MapGuideActivity activity) {this.activity = activity;}

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dialogState = 0;

    }
}
