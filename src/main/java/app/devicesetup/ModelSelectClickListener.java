/*
 * Opens a list dialog of the model names taken from the fragment's DeviceNames. The same array
 * goes to ModelSelectDialogListener, so the index the dialog reports maps back to the exact name
 * that was shown.
 */
package app.devicesetup;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

/**
 * 製品モデル選択する処理
 */
class ModelSelectClickListener implements View.OnClickListener {

    final ConnectionConfirmFragment2 fragment;

    final ViewGroup rootView;

    ModelSelectClickListener(ConnectionConfirmFragment2 fragment, ViewGroup rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {

        String[] deviceName = fragment.modelProvider.getDeviceNames();

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setItems(deviceName, new ModelSelectDialogListener(this, deviceName));
        builder.create().show();

    }
}
