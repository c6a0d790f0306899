/*
 * Handles the Wi-Fi button with wifiModeOn set. It stores SetupMode.WIFI_MODE, sets the static
 * MapCreateActivity.wifiModeOn to true, then branches on fine location permission and
 * isMapCreateReady().
 */
package app.mapcreate.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import androidx.core.content.ContextCompat;
import app.devicesetup.state.SetupMode;

class WifiModeOnClickListener implements View.OnClickListener {
    final MapCreateTopFragment fragment;

    WifiModeOnClickListener(MapCreateTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.canClick()){
            return;
        }

        // 設定選択を保持する
        SetupMode currentTab = SetupMode.WIFI_MODE;
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity)activity;
            mapCreateActivity.setSetupMode(currentTab);
        }
        // Both Wi-Fi listeners store the same WIFI_MODE, so only this static flag tells them
        // apart. It is set before any branch, so it holds whichever path runs, and
        // RedoClickListener and WifiSettingFragment read it later.
        MapCreateActivity.wifiModeOn = true;
        // Granted and ready calls selectWifiMode. Not granted but ready shows the permission
        // dialog. Not ready falls through to startMapCreate.
        if (ContextCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            if (fragment.isMapCreateReady()) {
                fragment.selectWifiMode();
                return;
            }
        }
        else {
            if (fragment.isMapCreateReady()) {
                fragment.showLocationPermissionDialog();
                return;
            }
        }

        fragment.startMapCreate();


    }
}
