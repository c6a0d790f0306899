/*
 * Click listener for the button area; like the background listener, it only hides the soft
 * keyboard through the fragment.
 */
package app.wificonnect.ui;

import android.view.View;

class ButtonAreaClick implements View.OnClickListener {
    final WifiRouterSettingFragment fragment;

    ButtonAreaClick(WifiRouterSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard(v);
    }
}
