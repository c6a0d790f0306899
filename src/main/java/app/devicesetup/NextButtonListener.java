/*
 * Next button handler for LampConfirmationFragment; it switches to screen 4, the same screen
 * DelayedRetryCallback opens.
 */
package app.devicesetup;

import android.view.View;

class NextButtonListener implements View.OnClickListener {

    final LampConfirmationFragment fragment;

    NextButtonListener(LampConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View View) {
        fragment.activity.switchFragment(4);
    }
}
