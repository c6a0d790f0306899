/*
 * Button handler inside the location-permission dialog that closes the dialog and starts the
 * platform permission request.
 */
package belrimex;

import android.Manifest;
import android.view.View;

import app.ui.dialog.MessageDialog;

class LocationPermissionRequestClickListener implements View.OnClickListener {
    final BtConnectTopFragment fragment;
    final MessageDialog dialog;

    LocationPermissionRequestClickListener(BtConnectTopFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (!fragment.canClick()) {
            return;
        }

        // ダイアログを破棄する。
        dialog.dismiss();

        // Requested through the fragment, so the result comes back to BtConnectTopFragment's
        // onRequestPermissionsResult with request code 1.
        this.fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            1);
    }
}
