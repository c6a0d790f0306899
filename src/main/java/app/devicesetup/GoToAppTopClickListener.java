/*
 * Completion button handler for the setup complete screen. It stores the newly registered ruloId
 * as the selected one when it differs from the saved value, then starts AppTopActivity in a fresh
 * task.
 */
package app.devicesetup;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import app.util.PreferenceStore;

/**
 * 完了ボタンクリックリスナー
 */
class GoToAppTopClickListener implements View.OnClickListener {
    final SetupCompleteFragment owner;

    GoToAppTopClickListener(SetupCompleteFragment owner) {
        this.owner = owner;
    }

    /**
     * アプリ上部メニューへ遷移する
     */
    @Override
    public void onClick(View v) {
        String ruloId = owner.activity.getRegisterRuloId();
        // Comparing first avoids a write when the stored id already matches; ruloId must be
        // non-null, or the call to equals throws.
        if (!ruloId.equals(PreferenceStore.loadSelectedRuloId(owner.getContext()))) {
            PreferenceStore.saveSelectedRuloId(owner.getContext(), ruloId);
        }

        //アプリ上部メニューへ進む
        Intent intent = new Intent(owner.activity, AppTopActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes the registration screens from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.startActivity(intent);
    }
}
