/*
 * Withdrawal completion screen that LoginActivity opens after a 403 login response. Its only
 * button leads back to the splash screen through WithdrawalEndClickListener.
 */
package com.zennolor.GRS830.activity.login;

import android.os.Bundle;
import android.view.View;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import app.util.AppLogger;

/**
 * 画面タイトル:退会完了
 */
public class WithdrawalMessageActivity extends BaseActivity {
    /**
     * Package-visible so the end button listener logs under the same tag.
     */
    static final String TAG = WithdrawalMessageActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        AppLogger.logVerbose(TAG, "getBaseLayoutId");
        return R.layout.activity_withdrawal;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        AppLogger.logVerbose(TAG, "getCustomActionBarLayout");
        return R.layout.toolbar_normal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.logVerbose(TAG, "onCreate START");
        // The toolbar is hidden, so the empty title set next is not visible.
        toolbar.setVisibility(View.GONE);
        // タイトルのセット
        setToolBarTitle("");

        findViewById(R.id.btn_end).setOnClickListener(new WithdrawalEndClickListener(this));
        AppLogger.logVerbose(TAG, "onCreate END");
    }
}
