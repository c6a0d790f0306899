/*
 * Clears the fragment's validationDialog reference once the password error dialog closes, which
 * lets RouterItemClickListener accept taps on the router list again.
 */
package app.wificonnect.ui;

import android.content.DialogInterface;

/**
 * パスワードバリデーションエラーダイアログが閉じられた時.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    private final SsidInputClickListener parent;

    DialogDismissListener(SsidInputClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.parent.fragment.validationDialog = null;
    }
}
