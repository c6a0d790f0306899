/*
 * Forwards the clicked view to WifiSettingFragment2.hideKeyboard, with no canClick() check and no
 * other work.
 */
package app.mapcreate.ui;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    final WifiSettingFragment2 owner;

    SecondaryClickListener(WifiSettingFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hideKeyboard(v);
    }
}
