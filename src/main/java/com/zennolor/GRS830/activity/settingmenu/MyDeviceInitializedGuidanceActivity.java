/*
 * Guidance screen shown for device initialization, with a setting button wired to its click
 * listener. The screen also offers a check on how many entries the shared EntryRegistry holds.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import java.util.List;

import rulo.state.EntryRegistry;
import rulo.state.StoredEntry;

public class MyDeviceInitializedGuidanceActivity extends BaseActivity {
    /**
     * Returns true only when the registry list exists and holds at least three entries. Two
     * entries give false and three give true; a null list gives false.
     */
    final boolean hasEnoughDevices() {
        List<StoredEntry> entries = EntryRegistry.getInstance().getEntries();
        return entries != null && 3 <= entries.size();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_device_initialized_guidance;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        findViewById(R.id.btnSetting).setOnClickListener(new MyDeviceInitializedGuidanceClickListener(this));
    }
}
