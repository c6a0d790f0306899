/*
 * Handles the next button on the top device screen by asking the hosting activity to open its exit
 * confirmation.
 */
package app.devicesetup;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final MyDeviceTopFragment fragment;

    NextClickListener(MyDeviceTopFragment myDeviceTopFragment) {
        this.fragment = myDeviceTopFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.openExitConfirmation();
    }
}
