/*
 * Receives the security type picked in the dialog and writes its label onto the security button.
 * That text change fires SecurityKeyWatcher. It then stores the type on the fragment for
 * postWifiSetting to send.
 */
package app.wificonnect.ui;

import app.devicesetup.net.SecurityType;
import callback.ResultCallback;

import com.zennolor.GRS830.R;

class SecurityTypeListener implements ResultCallback {
    final SecurityButtonClick securityClick;

    SecurityTypeListener(SecurityButtonClick securityClick) {
        this.securityClick = securityClick;
    }

    @Override
    public void onResult(SecurityType result) {
        String labelString = "";
        // A type other than Open, Wep or Wpa leaves the label empty, which SecurityKeyWatcher
        // treats as not None and so shows the key fields.
        switch (result) {
            case Open:
                labelString = securityClick.fragment.getString(R.string.btnNone);
                break;
            case Wep:
                labelString = securityClick.fragment.getString(R.string.btnWep);
                break;
            case Wpa:
                labelString = securityClick.fragment.getString(R.string.btnWpa);
                break;
        }
        securityClick.securityButton.setText(labelString);

        securityClick.fragment.securityType = result;
    }
}
