/*
 * OK-button handler for the dialog built in EditAreaActivity.showErrorDialog: it closes the
 * dialog, clears the activity's alertDialog reference so the next error builds a new one, and
 * restores touch.
 */
package com.zennolor.GRS830.activity.editarea;

import android.view.View;

/**
 * Dismiss dialog and enable touch events.
 */
 class DialogDismissListener implements View.OnClickListener {

    final EditAreaActivity activity;

    DialogDismissListener(EditAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View dispBtn) {
        activity.alertDialog.dismiss();
        activity.alertDialog = null;
        activity.setViewTouchEnabled(true);
    }
}
