/*
 * Forwards the OK button tap to WifiSettingFragment2.onOkClicked, which checks the input and sends
 * the settings.
 */
package app.mapcreate.ui;

import android.view.View;

class OkClickListener implements View.OnClickListener
{
    final WifiSettingFragment2 fragment;

    OkClickListener(WifiSettingFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onOkClicked();
    }
}
