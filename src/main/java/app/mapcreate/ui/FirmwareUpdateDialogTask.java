/*
 * Runnable that BluetoothConnectFragment.retryConnection posts to the UI thread. It builds a
 * firmware-update message dialog whose terminate button is handled by DialogTerminateListener,
 * which reaches the fragment through this task.
 */
package app.mapcreate.ui;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;

class FirmwareUpdateDialogTask implements Runnable
{
    final BluetoothConnectFragment fragment;

    FirmwareUpdateDialogTask(BluetoothConnectFragment fragment) {
        this.fragment   = fragment;
    }

    @Override
    public void run() {
        final MessageDialog dialog = new MessageDialog(fragment.getContext());
        dialog.setBottomLayoutResource(R.layout.dialog_mapcreate_firm_update);
        dialog.setPositiveButtonWithListener(fragment.getString(R.string.dialog_button_terminate),
                                             new DialogTerminateListener(this, dialog));
        dialog.show();
    }
}
