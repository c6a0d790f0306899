/*
 * Callback that turns a chosen SecurityType into its button label, shows the label on the owner's
 * view and stores the type in the owner's fragment.
 */
package app.mapcreate.ui;

import com.zennolor.GRS830.R;

import callback.ResultCallback;
import app.devicesetup.net.SecurityType;

class SecurityTypeListener implements ResultCallback {
    final SecurityTypeClickListener owner;

    SecurityTypeListener(SecurityTypeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(SecurityType val) {
        String btnName;
        switch (val) {

            case Open:
                btnName = owner.fragment.getString(R.string.btnNone);
                break;
            case Wep:
                btnName = owner.fragment.getString(R.string.btnWep);
                break;
            case Wpa:
                btnName = owner.fragment.getString(R.string.btnWpa);
                break;
            // A value other than Open, Wep or Wpa shows an empty label, but is still stored in
            // securityType below.
            default:
                btnName = "";
                break;
        }

        owner.view.setText(btnName);
        owner.fragment.securityType = val;
    }
}
