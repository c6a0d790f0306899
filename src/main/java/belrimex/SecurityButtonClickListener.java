/*
 * Opens the security type dialog from the setting fragment's security button. The dialog starts
 * from the fragment's current encryption type and gets a change listener that holds this listener
 * and the button.
 */
package belrimex;

import android.view.View;
import android.widget.TextView;

import app.security.SecurityTypeDialog;

class SecurityButtonClickListener implements View.OnClickListener {
    final WifiRouterSettingFragment owner;

    final TextView securityButton;

    SecurityButtonClickListener(WifiRouterSettingFragment owner, TextView securityButton) {
        this.owner = owner;
        this.securityButton = securityButton;
    }

    @Override
    public void onClick(View v) {
        new SecurityTypeDialog().show(owner.getContext(), owner.encryptionType, new SecurityTypeChangeListener(this));
    }
}
