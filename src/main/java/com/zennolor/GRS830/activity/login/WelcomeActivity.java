/*
 * First-launch welcome screen with two buttons. One records the first boot and routes to the top
 * or non-login screen; the other opens the exit confirmation.
 */
package com.zennolor.GRS830.activity.login;

import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

/**
 * Welcome画面.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.btnNext).setOnClickListener(new WelcomeNextClickListener(this));
        findViewById(R.id.btnAppEnd).setOnClickListener(new WelcomeExitClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
