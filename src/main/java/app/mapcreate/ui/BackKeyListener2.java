/*
 * Consumes only a released back key and sends it to WifiFailedFragment.restartWizard. Every other
 * key, and every back key-down, returns false, so the view's normal key handling still sees it.
 */
package app.mapcreate.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener2 implements View.OnKeyListener {
    final WifiFailedFragment fragment;

    BackKeyListener2(WifiFailedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // backキーを離した時のみを検知する
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        fragment.restartWizard();

        return true;
    }
}
