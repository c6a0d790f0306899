/*
 * Button handler for the Bluetooth failure dialog: it dismisses the dialog, then starts
 * MapCreateActivity in a cleared task, so setup begins again in a new activity instance.
 */
package app.mapcreate.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import app.ui.dialog.MessageDialog;

class MapCreateRelaunchListener implements View.OnClickListener
{
    final BluetoothConnectFragment fragment;
    final MessageDialog dialog;

    MapCreateRelaunchListener(BluetoothConnectFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog   = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog before the task holding its activity is cleared.
        dialog.dismiss();
        Intent mainIntent = new Intent(fragment.getActivity(), MapCreateActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(mainIntent);
    }
}
