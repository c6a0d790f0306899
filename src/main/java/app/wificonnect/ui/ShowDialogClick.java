/*
 * Shows an informational MessageDialog built from the dialog_wifi_connected_1000 layout with a
 * single close button; it changes no state and does not navigate.
 */
package app.wificonnect.ui;

import android.view.View;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;

class ShowDialogClick implements View.OnClickListener {
    final WifiSimpleConnectFragment fragment;

    ShowDialogClick(WifiSimpleConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new MessageDialog(fragment.getContext()).setTopLayoutResource(
                R.layout.dialog_wifi_connected_1000
        ).setPositiveButton(fragment.getString(R.string.close)).show();
    }
}
