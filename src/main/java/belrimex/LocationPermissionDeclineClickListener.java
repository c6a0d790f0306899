/*
 * Click handler for the other setup choice on BtConnectTopFragment: it matches
 * LocationPermissionClickListener except that it sets newSetting to false. That flag is static on
 * BluetoothConnectActivity, and later steps branch on it; WifiConnectFailedFragment, for example,
 * uses it to choose between retry and cancel.
 */
package belrimex;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

import androidx.core.content.ContextCompat;

class LocationPermissionDeclineClickListener implements View.OnClickListener {
    final BtConnectTopFragment fragment;

    LocationPermissionDeclineClickListener(BtConnectTopFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (!fragment.canClick()) {
            return;
        }

        // 「Rulo設置」
        BluetoothConnectActivity.newSetting = false;

        // Permission is checked first, but in both branches a missing Bluetooth link is refreshed
        // before anything else happens.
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
