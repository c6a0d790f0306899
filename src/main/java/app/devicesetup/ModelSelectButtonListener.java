/*
 * Opens a list dialog of device model names for the connection-confirm screen, and hands the
 * tapped item to ModelSelectedClickListener.
 */
package app.devicesetup;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

class ModelSelectButtonListener implements View.OnClickListener {
    final ConnectionConfirmFragment fragment;
    final ViewGroup rootView;

    ModelSelectButtonListener(ConnectionConfirmFragment fragment, ViewGroup rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View view) {
        // The same array is given to both the dialog and the listener, so the tapped index points
        // to the name the user saw.
        String[] models = fragment.modelRepository.getDeviceNames();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());

        builder.setItems(models, new ModelSelectedClickListener(this, models));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
