/*
 * Guidance screen whose single setting button is wired to MyDeviceChangeGuidanceClickListener;
 * apart from its layout and toolbar it keeps no state.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

public class MyDeviceChangeGuidanceActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_device_change_guidance;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        findViewById(R.id.btnSetting).setOnClickListener(new MyDeviceChangeGuidanceClickListener(this));
    }
}
