/*
 * Passes the cancel button of a Bluetooth waiting screen to the fragment's cancelConnection, and
 * ignores the click whenever canClick() returns false.
 */
package app.mapcreate.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BaseBluetoothFragment fragment;

    CancelClickListener(BaseBluetoothFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.canClick()) {
            return;
        }

        // 処理をキャンセルする
        fragment.cancelConnection();
    }
}
