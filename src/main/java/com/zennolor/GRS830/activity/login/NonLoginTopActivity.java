/*
 * Entry screen for users who are not logged in. It offers login, new-member registration in a
 * browser and the app introduction page, each wired to its own listener.
 */
package com.zennolor.GRS830.activity.login;

import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

/**
 * 画面タイトル：非ログイントップ
 */
public class NonLoginTopActivity extends BaseActivity {
    /**
     * Each listener keeps this activity so it can start screens and show dialogs from it.
     */
    private void setupButtons() {
        findViewById(R.id.onLogin).setOnClickListener(new NonLoginLoginClickListener(this));
        findViewById(R.id.onUserRegister).setOnClickListener(new RegistrationClickListener(this));
        findViewById(R.id.onAppIntroduction).setOnClickListener(new IntroductionClickListener(this));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_non_login_top;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupButtons();
    }
}
