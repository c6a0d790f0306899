/*
 * Guidance screen shown with the router-change layout under a title toolbar, both supplied through
 * the two layout overrides. In onCreate, after the base setup, the setting button is wired to
 * RouterChangeGuidanceClickListener.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

public class RouterChangeGuidanceActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return (R.layout.activity_router_change_guidance);
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.btnSetting).setOnClickListener(new RouterChangeGuidanceClickListener(this));
    }
}
