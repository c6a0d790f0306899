/*
 * Next button handler on the Wi-Fi connected screen; it picks the following fragment number from
 * the fragment's model type.
 */
package app.devicesetup;

import android.view.View;

import app.util.AppUtils;

/**
 * 次画面遷移クリックリスナ
 */
class NextStepClickListener2 implements View.OnClickListener {
    final RuloWifiConnectedFragment owner;

    NextStepClickListener2(RuloWifiConnectedFragment owner) {
        this.owner = owner;
    }

    /**
     * 機種に応じた次の画面へ遷移する
     */
    @Override
    public void onClick(View v) {
        // Non-target models go to 7, the same number that NextButtonClickListener always uses.
        int nextFragment = AppUtils.isTargetModel(owner.modelType) ? 18 : 7;
        owner.activity.switchFragment(nextFragment);
    }
}
