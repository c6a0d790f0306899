/*
 * Click listener that asks the WifiRouterSettingFragment it was built with to hide the soft
 * keyboard for the clicked view.
 */
package belrimex;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final WifiRouterSettingFragment fragment;

    ButtonClickListener(WifiRouterSettingFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.hideKeyboard(v);
    }
}
