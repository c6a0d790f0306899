/*
 * Click handler on ConnectFailureFragment that moves the registration flow to screen 5 through the
 * fragment's activity.
 */
package app.devicesetup;

import android.view.View;

class ModeSelectErrorListener implements View.OnClickListener {

    /** 親となるフラグメント */
    final ConnectFailureFragment fragment;

    ModeSelectErrorListener(ConnectFailureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 画面5へ
        fragment.activity.switchFragment(5);
    }

}
