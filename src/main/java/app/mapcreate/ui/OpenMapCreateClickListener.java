/*
 * Handles the positive button of the Bluetooth connection-failure dialog in
 * MapCreateManageFragment. It closes that dialog and starts MapCreateActivity again.
 */
package app.mapcreate.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

class OpenMapCreateClickListener implements View.OnClickListener {
    final MapCreateManageFragment fragment;

    OpenMapCreateClickListener(MapCreateManageFragment mapCreateManageFragment) {
        this.fragment = mapCreateManageFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.connectionFailureDialog.dismiss();
        Intent intent = new Intent(this.fragment.getActivity(), MapCreateActivity.class);
        // setFlags replaces any flags already on the intent with this combined value, unlike
        // addFlags.
        intent.setFlags(335577088);
        this.fragment.startActivity(intent);
    }
}
