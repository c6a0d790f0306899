/*
 * Handles a tap on the top device screen by asking the hosting activity to switch to fragment
 * index 2.
 */
package app.devicesetup;

import android.view.View;

class ActivityNavigateClickListener implements View.OnClickListener {
    final MyDeviceTopFragment fragment;

    ActivityNavigateClickListener(MyDeviceTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.switchFragment(2);
    }
}
