/*
 * Opens BluetoothConnectActivity from the owning fragment's context when the WPS guide's Next
 * button is tapped.
 */
package app.wificonnect.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

class BluetoothConnectClickListener implements View.OnClickListener {

    private final WpsConnectFromRouterFragment fragment;

    BluetoothConnectClickListener(WpsConnectFromRouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.requireContext(), BluetoothConnectActivity.class);
        // With CLEAR_TOP, an existing BluetoothConnectActivity in the task is brought forward and
        // the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.fragment.startActivity(intent);
    }
}
