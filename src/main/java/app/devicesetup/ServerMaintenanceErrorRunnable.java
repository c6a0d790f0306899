/*
 * Runs on the UI thread after DeviceFetchTask fails: it dismisses the task's progress, lets
 * ServerMaintenanceActivity redirect if the error is maintenance, and otherwise shows the
 * exception message in a dialog closed by DismissDialogListener.
 */
package app.devicesetup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.ServerMaintenanceActivity;

import app.ui.dialog.MessageDialog;

class ServerMaintenanceErrorRunnable implements Runnable{

    final DeviceFetchTask owner;

    final Exception exception;

    ServerMaintenanceErrorRunnable(DeviceFetchTask owner, Exception exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.dismissProgress();
        // A true return means the redirect has handled the error, so no dialog is shown.
        if (ServerMaintenanceActivity.redirectIfMaintenance(owner.context, exception)) {
            return;
        }
        // メッセージをもとにダイアログを表示する
        final MessageDialog dialog = new MessageDialog(owner.owner.activity);
        dialog.setTitle(owner.owner.getString(R.string.error_dialog_title))
            .setMessage(exception.getMessage())
            .setPositiveButtonWithListener(
                owner.owner.activity.getString(R.string.btnYes),
                new DismissDialogListener(this, dialog))
            .show();
    }
}
