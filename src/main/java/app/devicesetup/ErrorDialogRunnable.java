/*
 * Shows the error raised while fetching product information; ProductNumberLoader runs it on the UI
 * thread. A maintenance redirect comes first. Otherwise it builds a message and shows a
 * MessageDialog whose OK button closes the dialog and goes back.
 */
package app.devicesetup;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.ServerMaintenanceActivity;

import app.api.ApiException;
import app.ui.dialog.MessageDialog;

/**
 * 製品情報取得時のエラーダイアログ処理
 */
class ErrorDialogRunnable implements Runnable {

    final ProductNumberLoader loader;

    final Exception ex;

    ErrorDialogRunnable(ProductNumberLoader loader, Exception ex) {
        this.loader = loader;
        this.ex = ex;
    }

    @Override
    public void run() {
        // When redirectIfMaintenance reports true, no dialog is shown.
        if (ServerMaintenanceActivity.redirectIfMaintenance(loader.context, ex)) {
            return;
        }

        String errorMessage;
        if (ex instanceof ApiException) {
            ApiException apiException = ((ApiException) ex);
            // API errors show their message followed by the error code put into a format string;
            // other exceptions show only their own message.
            errorMessage = apiException.getMessage() + loader.fragment.getString(R.string.error_dialog_title_format, apiException.getErrorCode());
        } else {
            errorMessage = ex.getMessage();
        }

        MessageDialog dialog = new MessageDialog(loader.fragment.activity);
        dialog
                .setTitle(loader.fragment.getString(R.string.error_dialog_title))
                .setMessage(errorMessage)
                .setPositiveButtonWithListener(loader.fragment.activity.getString(R.string.btnConfirm), new ErrorDialogConfirmListener(this, dialog))
                .show();

        return;
    }
}
