/*
 * Next button handler on the remote operation guide screen; it asks the registration activity to
 * switch to fragment number 7.
 */
package app.devicesetup;

import android.view.View;

/**
 * Nextボタンクリックリスナ
 */
class NextButtonClickListener implements View.OnClickListener {
    final RemoteOperationGuideFragment owner;

    NextButtonClickListener(RemoteOperationGuideFragment owner) {
        this.owner = owner;
    }

    /**
     * 次へ進む
     */
    @Override
    public void onClick(View v) {
        owner.activity.switchFragment(7);
    }
}
