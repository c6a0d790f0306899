/*
 * Opens a SecurityTypeDialog for the security button. It passes the fragment's current
 * securityType and a SecurityTypeListener built from this listener, which holds the fragment and
 * the button's TextView.
 */
package app.mapcreate.ui;

import android.view.View;
import android.widget.TextView;

import app.security.SecurityTypeDialog;

class SecurityTypeClickListener implements View.OnClickListener
{
    final WifiSettingFragment2 fragment;
    final TextView view;

    SecurityTypeClickListener(WifiSettingFragment2 fragment, TextView view) {
        this.fragment = fragment;
        this.view     = view;
    }

    @Override
    public void onClick(View v) {
        new SecurityTypeDialog().show(fragment.getContext(), fragment.securityType, new SecurityTypeListener(this));
    }
}
