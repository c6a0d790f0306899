/*
 * Completes the welcome step by setting the first boot flag and replacing the welcome screen with
 * either the top screen or the non-login top screen.
 */
package com.zennolor.GRS830.activity.login;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import app.model.TermsStatus;
import app.util.PreferenceStore;

class WelcomeNextClickListener implements View.OnClickListener {
    final WelcomeActivity activity;

    WelcomeNextClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreferenceStore.setFirstBootFlag(activity, true);

        Intent intent;

        TermsStatus termsStatus = TermsStatus.load(activity);
        // A missing stored status is treated as no agreement.
        String ownerTosAgreedVersion = termsStatus == null ? null : termsStatus.tosAgreedVersion;

        // 同意済みバージョンがある場合
        if (ownerTosAgreedVersion != null) {
            // ＴＯＰ画面へ遷移
            intent = new Intent(activity, AppTopActivity.class);
            // Unlike LoginActivity, any non-null version counts here, including an empty string,
            // and only this branch clears the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // 非ログイントップへ遷移
            intent = new Intent(activity, NonLoginTopActivity.class);
        }

        activity.startActivity(intent);
        // The welcome screen is finished in both branches, so pressing back does not return to it.
        activity.finish();
    }
}
