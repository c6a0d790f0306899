/*
 * Click handler that switches the InitialModeSelectFragment's activity to screen 6, using the
 * activity field of the fragment it was built with.
 */
package app.devicesetup;

import android.view.View;

/**
 * 画面6へ切り替える処理
 */
class StepFiveClickListener implements View.OnClickListener {
    final InitialModeSelectFragment fragment;

    StepFiveClickListener(InitialModeSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.switchFragment(6);
    }
}
