/*
 * Click handler for one setup choice on BtConnectTopFragment: it sets newSetting to true, then
 * moves to the next step only when Bluetooth is connected and fine location is granted. A missing
 * connection always leads to refreshBtConnect, whatever the permission state. The permission
 * dialog appears only when the link is up but the permission is not granted.
 */
package belrimex;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

import androidx.core.content.ContextCompat;

class LocationPermissionClickListener implements View.OnClickListener {
    final BtConnectTopFragment fragment;

    LocationPermissionClickListener(BtConnectTopFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // canClick guards repeated taps before any shared state is changed.
        if (!fragment.canClick()) {
            return;
        }

        // 「Wifi環境の再設定」
        BluetoothConnectActivity.newSetting = true;

        if (ContextCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // 権限あり。

            if (fragment.isBtConnected()) {
                fragment.goToNextStep();
            } else {
                // Bluetooth 接続がない。
                fragment.refreshBtConnect();
            }
        } else {
            // 権限なし。

            if (fragment.isBtConnected()) {
                // 権限確認ダイアログを出す。
                fragment.showLocationPermissionDialog();
            } else {
                // Bluetooth 再接続。
                fragment.refreshBtConnect();
            }
        }
    }
}
