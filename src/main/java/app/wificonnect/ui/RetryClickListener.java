/*
 * On the error dialog's retry button, closes the fragment's errorDialog and steps the activity
 * back two history entries.
 */
package app.wificonnect.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    private final WifiStepFragmentI fragment;

    RetryClickListener(WifiStepFragmentI fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.errorDialog.dismiss();

        this.fragment.wifiActivity.goBackHistory(2);
    }
}
