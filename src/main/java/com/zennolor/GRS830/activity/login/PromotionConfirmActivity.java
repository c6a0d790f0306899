/*
 * Rank-up notice reached after a login whose status reports a level-up. One button opens the
 * member information update page in a browser; the other closes the screen and returns to login.
 */
package com.zennolor.GRS830.activity.login;

import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;

import app.util.AppLogger;

/**
 * 画面タイトル:ランクアップ
 *
 */
public class PromotionConfirmActivity extends BaseActivity {
    /**
     * Package-visible so both click listeners log under this screen's tag.
     */
    static final String TAG = PromotionConfirmActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        AppLogger.logVerbose(TAG, "getBaseLayoutId");
        return R.layout.activity_promotion_confirm;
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

        // タイトル表示
        setToolBarTitle("");

        findViewById(R.id.btn_promotion).setOnClickListener(new PromotionUpdateClickListener(this));
        findViewById(R.id.btn_relogin).setOnClickListener(new PromotionCloseClickListener(this));
        AppLogger.logVerbose(TAG, "onCreate END");
    }


}
