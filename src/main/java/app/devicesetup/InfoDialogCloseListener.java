/*
 * Close-button handler for the information dialog opened by MyKadenInfoClickListener; a tap only
 * dismisses the dialog it was built with.
 */
package app.devicesetup;

import android.view.View;

import app.ui.dialog.MessageDialog;

/**
 * 情報ダイアログを閉じる処理
 */
class InfoDialogCloseListener implements View.OnClickListener {

    final MyKadenInfoClickListener owner;

    final MessageDialog dialog;

    InfoDialogCloseListener(MyKadenInfoClickListener owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
