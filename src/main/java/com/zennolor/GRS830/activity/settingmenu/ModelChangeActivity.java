/*
 * Static screen about changing phone model. It sets its toolbar title from a string resource and
 * gives its OK button a ModelChangeCloseListener built with this activity. It loads no data and
 * keeps no state of its own.
 */
package com.zennolor.GRS830.activity.settingmenu;

import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import app.util.AppLogger;

public class ModelChangeActivity extends BaseActivity {
    static final String TAG = ModelChangeActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_model_change;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_title_area;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLogger.logVerbose(TAG, "onCreate START");
        setToolBarTitle(getString(R.string.titleModelChange));
        findViewById(R.id.btnOk).setOnClickListener(new ModelChangeCloseListener(this));
        AppLogger.logVerbose(TAG, "onCreate END");
    }
}
