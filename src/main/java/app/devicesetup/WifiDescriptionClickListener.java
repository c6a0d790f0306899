/*
 * Shows the Wi-Fi description dialog from the remote operation guide screen, with a fixed body
 * layout and one close button.
 */
package app.devicesetup;

import android.view.View;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;

/**
 * Wi-Fi説明クリックリスナ
 */
class WifiDescriptionClickListener implements View.OnClickListener {
    final RemoteOperationGuideFragment owner;

    WifiDescriptionClickListener(RemoteOperationGuideFragment owner) {
        this.owner = owner;
    }

    /**
     * ダイアログを表示する
     */
    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(owner.getContext());
        // The model type is not checked here, unlike in ShowConnectedDialogClickListener.
        dialog.setTopLayoutResource(R.layout.dialog_wifi_connected_1000);
        dialog.setPositiveButton(owner.getString(R.string.close));
        dialog.show();
    }
}
