/*
 * Click handler on the simple connect screen that asks the host activity to switch to fragment 3.
 */
package app.wificonnect.ui;

import android.view.View;

class StepNavigateClick implements View.OnClickListener {
    final WifiSimpleConnectFragment fragment;

    StepNavigateClick(WifiSimpleConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.wifiActivity.switchFragment(3);
    }
}
