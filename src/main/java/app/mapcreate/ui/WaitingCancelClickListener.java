/*
 * Sends the waiting screen's cancel button to onWaitingCancel, so subclass overrides apply, after
 * dropping taps that the fragment's canClick rejects.
 */
package app.mapcreate.ui;

import android.view.View;

class WaitingCancelClickListener implements View.OnClickListener
{
    final BluetoothWaitingFragment fragment;

    WaitingCancelClickListener(BluetoothWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.canClick()) {
            return;
        }
        fragment.onWaitingCancel();
    }
}
