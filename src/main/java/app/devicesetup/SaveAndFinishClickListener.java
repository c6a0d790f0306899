/*
 * Save button handler. It stores the registered ruloId as the selected one when it differs from
 * the saved value, then calls the fragment's launchAppTop.
 */
package app.devicesetup;

import android.view.View;

import app.util.PreferenceStore;

/**
 * 保存ボタンリスナ
 * 
 */
class SaveAndFinishClickListener implements View.OnClickListener {
    final MyDeviceRegisteredFragment owner;

    SaveAndFinishClickListener(MyDeviceRegisteredFragment owner) {
        this.owner = owner;
    }

    /**
     * データ保存後アプリ上部メニュー画面へ遷移する
     */
    @Override
    public void onClick(View v) {
        String ruloId = owner.activity.getRegisterRuloId();
        // Same compare-then-save step as in GoToAppTopClickListener; ruloId must be non-null for
        // equals.
        if (!ruloId.equals(PreferenceStore.loadSelectedRuloId(owner.getContext()))) {
            PreferenceStore.saveSelectedRuloId(owner.getContext(), ruloId);
        }
        owner.launchAppTop();
    }
}
