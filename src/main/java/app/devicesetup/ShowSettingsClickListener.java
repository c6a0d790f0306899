/*
 * Click handler that asks the SearchFailureFragment's activity to open settings through its
 * openSettings method.
 */
package app.devicesetup;

import android.view.View;

/**
 * 設定画面を開く処理
 */
class ShowSettingsClickListener implements View.OnClickListener {

    final SearchFailureFragment fragment;

    ShowSettingsClickListener(SearchFailureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.openSettings();
    }

}
