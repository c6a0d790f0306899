/*
 * Lets the back key cancel the Bluetooth connection of the owning BluetoothRetryFragment. Only the
 * key's release acts and is consumed; every other key event is left unhandled.
 */
package app.mapcreate.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final BluetoothRetryFragment fragment;

    BackKeyListener(BluetoothRetryFragment bluetoothRetryFragment) {
        this.fragment = bluetoothRetryFragment;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Back key (4) released (ACTION_UP)
        if (keyEvent.getKeyCode() == 4 && keyEvent.getAction() == 1) {
            this.fragment.cancelConnection();
            return true;
        }
        return false;
    }
}
