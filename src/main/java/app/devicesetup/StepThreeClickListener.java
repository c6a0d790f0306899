/*
 * Click handler that moves the SearchFailureFragment's activity to screen 4 on each tap.
 */
package app.devicesetup;

import android.view.View;

/**
 * 画面4へ切り替える処理
 */
class StepThreeClickListener implements View.OnClickListener {

    final SearchFailureFragment fragment;

    StepThreeClickListener(SearchFailureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        //次の画面へ
        fragment.activity.switchFragment(4);
    }

}
