/*
 * Handles OK on SoftApSelectFragment's error dialog: it closes the dialog held in alertDialog,
 * then steps the activity back two history entries.
 */
package app.wificonnect.ui;

import android.view.View;

class ErrorOkClickListener implements View.OnClickListener {

    private final SoftApSelectFragment fragment;

    ErrorOkClickListener(SoftApSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.alertDialog.dismiss();

        this.fragment.wifiActivity.goBackHistory(2);

    }
}
