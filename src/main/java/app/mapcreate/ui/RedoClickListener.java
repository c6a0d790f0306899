/*
 * Redo button on the failed screen. When MapCreateActivity.wifiModeOn is set it restarts the
 * wizard at screen 4; otherwise it goes back one screen. Clicks that canClick() rejects do
 * nothing.
 */
package app.mapcreate.ui;

import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

class RedoClickListener implements View.OnClickListener {
    final WifiFailedFragment fragment;

    RedoClickListener(WifiFailedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.canClick()) {
            return;
        }
        if (MapCreateActivity.wifiModeOn) {
            // やり直し画面に移動する
            fragment.restartWizard();
        }
        else {
            // 一つ前の画面に戻る
            fragment.goBackToSettings();
        }
    }
}
