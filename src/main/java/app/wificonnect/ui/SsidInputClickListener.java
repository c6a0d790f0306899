/*
 * Confirms the password dialog for a chosen router. The input dialog is closed first, and the
 * typed text is checked by AppUtils.validatePassword. An error message opens a validation dialog
 * stored on the fragment, which blocks list taps until DialogDismissListener clears it. Valid text
 * is sent to connectToSsid with the router's SSID and security.
 */
package app.wificonnect.ui;

import android.view.View;
import android.widget.EditText;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;
import app.util.AppUtils;

class SsidInputClickListener implements View.OnClickListener {

    final WifiStepFragmentI fragment;
    private final MessageDialog dialog;
    /**
     * Holds the password entry: its text is what gets validated and passed on as the password.
     */
    private final EditText ssidInput;
    private final RouterItem router;

    SsidInputClickListener(WifiStepFragmentI fragment, MessageDialog dialog, EditText ssidInput, RouterItem router) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.ssidInput = ssidInput;
        this.router = router;
    }

    @Override
    public void onClick(View view) {
        // ダイアログを閉じる
        this.dialog.dismiss();
        // バリデーションする
        String input = ssidInput.getText().toString();
        // A null return means the text passed; any other value is the message to show.
        String validationError = AppUtils.validatePassword(this.fragment.requireContext(), input);

        // エラーがある場合
        if (validationError != null) {
            // エラーメッセージを表示
            this.fragment.validationDialog = new MessageDialog(this.fragment.requireContext());
            // 閉じた時にvalidationDialogを解放する
            this.fragment.validationDialog.setOnDismissListener(new DialogDismissListener(this));
            this.fragment.validationDialog.setMessage(validationError)
                    .setPositiveButton(this.fragment.requireContext().getString(R.string.btnGoBack))
                    .show();
            return;
        }
        // ルーターにつなぐ
        this.fragment.connectToSsid(
                router.ssid,
                ssidInput.getText().toString(),
                router.security
        );
    }
}
