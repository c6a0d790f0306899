/*
 * Top settings menu with entries for device, network, repair, initialization, phone change, logout
 * and stop-service, each opening its own activity. A processing flag lets only one tap through at
 * a time: onListItemClick sets it, and onResume clears it when the screen returns to the front.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;
import com.zennolor.GRS830.activity.stopservice.StopServiceActivity;

import menu.AppHowToUseItem;
import menu.MenuAdapter;
import menu.MenuEntry;
import menu.MenuSectionEntry;
import app.util.AppLogger;

import java.util.ArrayList;

public class PreferenceTopActivity extends BaseActivity {
    private static final String TAG = PreferenceTopActivity.class.getSimpleName();
    /**
     * Set on the first accepted tap and cleared only in onResume, so taps in between are ignored.
     */
    private boolean processing;

    final void onListItemClick(int i) {
        AppLogger.logVerbose(TAG, "onListItem START");
        if (this.processing) {
            AppLogger.logVerbose(TAG, "onListItem processed... return");
            return;
        }
        // The flag is set before the id is matched, so even an id that matches no entry blocks
        // further taps until the next onResume.
        this.processing = true;
        Intent intent = null;
        if (i == R.id.menuMyDevice) {
            intent = new Intent(this, MyDeviceActivity.class);
        } else if (i == R.id.menuWifiSetting) {
            intent = new Intent(this, RouterChangeGuidanceActivity.class);
        } else if (i == R.id.menuRepair) {
            intent = new Intent(this, MyDeviceChangeGuidanceActivity.class);
        } else if (i == R.id.menuInitialized) {
            intent = new Intent(this, MyDeviceInitializedGuidanceActivity.class);
        } else if (i == R.id.menuPhoneModelChange) {
            intent = new Intent(this, ModelChangeActivity.class);
        } else if (i == R.id.menuLogout) {
            intent = new Intent(this, LogoutConfirmActivity.class);
        } else if (i == R.id.menuStopService) {
            intent = new Intent(this, StopServiceActivity.class);
        }
        // An id that matches no menu entry leaves intent null, and nothing is started.
        if (intent != null) {
            startActivity(intent);
        }
        AppLogger.logVerbose(TAG, "onListItem END");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_preference_top;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        String str = TAG;
        AppLogger.logVerbose(str, "onCreate START");
        super.onCreate(bundle);
        ListView listView = (ListView) findViewById(R.id.activity_preference_top);
        ArrayList<MenuEntry> arrayList = new ArrayList<>();
        arrayList.add(new AppHowToUseItem(R.id.menuMyDevice, getString(R.string.menuMyDeviceSetting)));
        arrayList.add(new AppHowToUseItem(R.id.menuWifiSetting, getString(R.string.menuWifiSetting)));
        arrayList.add(new AppHowToUseItem(R.id.menuRepair, getString(R.string.menuRepair)));
        arrayList.add(new AppHowToUseItem(R.id.menuInitialized, getString(R.string.menuInitialized)));
        arrayList.add(new AppHowToUseItem(R.id.menuPhoneModelChange, getString(R.string.menuPhoneModelChange)));
        // A section entry built with 2 and the table background color separates the device entries
        // from logout and stop-service.
        arrayList.add(new MenuSectionEntry(2, R.color.colorTableBackground));
        arrayList.add(new AppHowToUseItem(R.id.menuLogout, getString(R.string.menuLogout)));
        arrayList.add(new AppHowToUseItem(R.id.menuStopService, getString(R.string.menuStopService)));
        listView.setAdapter(new MenuAdapter(this, arrayList));
        // The item listener is constructed with this activity.
        listView.setOnItemClickListener(new PreferenceTopItemClickListener(this));
        AppLogger.logVerbose(str, "onCreate END");
    }

    @Override
    public void onPause() {
        AppLogger.logVerbose(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        AppLogger.logVerbose(TAG, "onResume()");
        super.onResume();
        // Cleared after super.onResume so the menu accepts taps again when the user returns from a
        // child screen.
        this.processing = false;
    }
}
