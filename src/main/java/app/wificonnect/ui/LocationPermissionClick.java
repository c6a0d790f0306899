package app.wificonnect.ui;

import android.Manifest;
import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * OK handler of the location confirmation dialog. When canClick() is false it returns and the dialog
 * stays open.
 */
class LocationPermissionClick implements View.OnClickListener {
    final LocationCheckClick fragment;
    final MessageDialog dialog;

    LocationPermissionClick(LocationCheckClick fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (!fragment.fragment.canClick()) {
            return;
        }

        dialog.dismiss();
        // Request code 1 must match the code checked where the permission result is handled.
        androidx.core.app.ActivityCompat.requestPermissions(fragment.fragment.getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }
}
