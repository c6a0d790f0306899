/*
 * Handles the cancel button on the unregister screen: it logs start and end, then asks the owning
 * fragment's activity, cast to MyDeviceActivity, to go back to the previous screen.
 */
package app.devicesetup;

import android.view.View;

import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

import app.util.AppLogger;

/**
 * 登録解除画面　キャンセルボタンクリックリスナ
 * 
 */
class CancelClickListener implements View.OnClickListener {
    /**
     * Fragment whose activity is used for navigation; the cast in onClick assumes that activity is
     * a MyDeviceActivity.
     */
    final DeleteDeviceFragment owner;

    CancelClickListener(DeleteDeviceFragment owner) {
        this.owner = owner;
    }

    /**
     * キャンセルボタン押下処理
     */
    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(DeleteDeviceFragment.TAG, "onClick START");

        AppLogger.logVerbose(DeleteDeviceFragment.TAG, "onClick END");
        ((MyDeviceActivity)owner.activity).goBack();
    }
}
