/*
 * Shows the Wi-Fi connection help dialog from the Wi-Fi connected screen, choosing the dialog's
 * body layout by the fragment's model type.
 */
package app.devicesetup;

import android.view.View;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;
import app.util.AppUtils;

/**
 * Wi-Fi接続説明ダイアログ表示クリックリスナ
 */
class ShowConnectedDialogClickListener implements View.OnClickListener {
    final RuloWifiConnectedFragment owner;

    ShowConnectedDialogClickListener(RuloWifiConnectedFragment owner) {
        this.owner = owner;
    }

    /**
     * ダイアログを表示する
     */
    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(owner.getContext());
        // Target models get dialog_wifi_connected_1000, the same layout that
        // WifiDescriptionClickListener always shows; other models get dialog_wifi_connected.
        int layoutResid = AppUtils.isTargetModel(owner.modelType) ? R.layout.dialog_wifi_connected_1000 : R.layout.dialog_wifi_connected;
        dialog.setTopLayoutResource(layoutResid);
        // The dialog gets only a close button.
        dialog.setPositiveButton(owner.getString(R.string.close));
        dialog.show();
    }
}
