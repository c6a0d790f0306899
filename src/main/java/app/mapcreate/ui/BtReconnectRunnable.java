/*
 * Applies a Bluetooth connection result to the fragment's progress dialog. When connected, the
 * dialog is closed. Otherwise the dialog gets the reconnect layout and a reconnect button, whose
 * listener is given this runnable so it can reach the fragment.
 */
package app.mapcreate.ui;

import com.zennolor.GRS830.R;

/**
 * BLE再接続ダイアログの表示
 */

class BtReconnectRunnable implements Runnable
{
    final MapCreateManageFragment fragment;
    final Boolean connected;

    BtReconnectRunnable(MapCreateManageFragment fragment, Boolean connected)
    {
        this.fragment = fragment;
        this.connected = connected;
    }

    @Override
    public void run()
    {
        // connected is a boxed Boolean that is unboxed here, so callers must pass a non-null
        // value.
        if (connected) {
            // ダイアログを閉じる
            fragment.progressDialog.dismiss();
        }
        else {
            // ダイアログのレイアウトを読み込む
            fragment.progressDialog.setBottomLayoutResource
                    (R.layout.dialog_mapcreate_bt_reconnect);

            // ボタン表示位置・イベント設定
            fragment.progressDialog.setNegativeButtonWithListener(
                    fragment.getString(R.string.dialog_button_bt_reconnect),
                    new BtReconnectClickListener(this));

            // 表示
            fragment.progressDialog.show();
        }
    }
}
