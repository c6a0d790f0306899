/*
 * Button handler for the location permission dialog. It closes the dialog, then asks the owning
 * fragment to request fine location permission with request code 1. A click that canClick()
 * rejects leaves the dialog open.
 */
package app.mapcreate.ui;

import android.Manifest;
import android.view.View;

import app.ui.dialog.MessageDialog;

class LocationPermissionClickListener implements View.OnClickListener {
    final MapCreateTopFragment owner; final MessageDialog dialog;

    LocationPermissionClickListener(MapCreateTopFragment owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!owner.canClick())
        {
            return;
        }
        dialog.dismiss();
        // 位置情報のパーミッションを要求する
        owner.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }
}
