/*
 * Handles the map mode button. It stores SetupMode.MAP_MODE on the activity, then picks the next
 * action from the fine location permission and isMapCreateReady().
 */
package app.mapcreate.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.GRS830.activity.mapcreate.MapCreateActivity;

import androidx.core.content.ContextCompat;
import app.devicesetup.state.SetupMode;

class MapModeClickListener implements View.OnClickListener {
    final MapCreateTopFragment fragment;

    MapModeClickListener(MapCreateTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A rejected click changes nothing, not even the stored mode.
        if (!fragment.canClick()){
            return;
        }

        // 設定選択を保持する
        SetupMode currentTab = SetupMode.MAP_MODE;
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MapCreateActivity) {
            MapCreateActivity mapCreateActivity = (MapCreateActivity)activity;
            mapCreateActivity.setSetupMode(currentTab);
        }
        // Granted and ready calls selectMapMode. Not granted but ready shows the permission
        // dialog. Not ready falls through to startMapCreate whether or not permission is granted.
        if (ContextCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {

            // パーミッションが取得できるため、本画面を起動
            if (fragment.isMapCreateReady()) {
                fragment.selectMapMode();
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
