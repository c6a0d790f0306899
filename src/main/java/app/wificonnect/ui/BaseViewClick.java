/*
 * Click listener for the background view; it only asks the owning fragment to hide the soft
 * keyboard.
 */
package app.wificonnect.ui;

import android.view.View;

class BaseViewClick implements View.OnClickListener {
    final WifiRouterSettingFragment fragment;

    BaseViewClick(WifiRouterSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard(v);
    }
}
