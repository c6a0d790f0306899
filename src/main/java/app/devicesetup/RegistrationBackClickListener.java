/*
 * Click handler that switches the InitialModeSelectFragment's activity to screen 5 on every tap,
 * using the fragment it was built with.
 */
package app.devicesetup;

import android.view.View;

/**
 * 画面5へ切り替える処理
 */
class RegistrationBackClickListener implements View.OnClickListener {

    final InitialModeSelectFragment fragment;

    RegistrationBackClickListener(InitialModeSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.switchFragment(5);
    }
}
