/*
 * Click handler that only passes the clicked view to WifiSettingFragment2.hideKeyboard. It never
 * checks canClick().
 */
package app.mapcreate.ui;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
    final WifiSettingFragment2 owner;

    PrimaryClickListener(WifiSettingFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        owner.hideKeyboard(v);
    }
}
