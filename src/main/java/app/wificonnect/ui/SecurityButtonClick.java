/*
 * Opens SecurityTypeDialog, passing the fragment's current securityType. The chosen value comes
 * back through SecurityTypeListener, which updates this button's label and the fragment's field.
 */
package app.wificonnect.ui;

import android.view.View;
import android.widget.TextView;

import app.security.SecurityTypeDialog;

class SecurityButtonClick implements View.OnClickListener {
    final WifiRouterSettingFragment fragment;
    final TextView securityButton;

    SecurityButtonClick(WifiRouterSettingFragment fragment, TextView securityButton) {
        this.fragment = fragment;
        this.securityButton = securityButton;
    }

    @Override
    public void onClick(View v) {
        SecurityTypeDialog dialog = new SecurityTypeDialog();
        dialog.show(fragment.getContext(),
                fragment.securityType, new SecurityTypeListener(this));
    }
}
