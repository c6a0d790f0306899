/*
 * Handles the delete button on the unregister screen by reading the owning fragment's arguments.
 * When the stored device count is exactly 1, it opens the last-device confirmation layout and
 * passes the same bundle along. Otherwise it starts a DeleteDeviceTask for the stored device model
 * through the hosting BaseActivity. The task reaches the fragment and its activity through this
 * listener's owner field.
 */
package app.devicesetup;

import android.os.Bundle;
import android.view.View;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

import app.model.AppSettings;
import app.util.AppLogger;

/**
 * 登録解除画面　削除ボタンクリックリスナ
 * 
 */
class DeleteClickListener implements View.OnClickListener {
    final DeleteDeviceFragment owner;

    DeleteClickListener(DeleteDeviceFragment owner) {
        this.owner = owner;
    }

    /**
     * 削除ボタン押下処理
     */
    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(DeleteDeviceFragment.TAG, "onClick START");

        Bundle args = owner.getArguments();
        int userDeviceCnt = args.getInt("UserDeviceCnt");
        // argに「UserDeviceCnt」のキーに対してデータがない場合、「0」を返す仕様となっている.
        if (userDeviceCnt == 1) {
            //遷移元リモコン台数1台だった場合
            ((MyDeviceActivity) owner.activity).switchFragmentWithArgs(R.layout.fragment_my_device_delete_confirm, args);

        } else {
            //それ以外
            AppSettings deviceModel = (AppSettings) args.getSerializable("UserDeviceModel");

            // With no device model nothing is deleted and the screen stays as it is; only a debug
            // log records the case.
            if (deviceModel != null) {

                // The task runs only when the fragment is attached to a BaseActivity; otherwise
                // the click has no effect beyond logging.
                if (owner.getActivity() != null && owner.getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) owner.getActivity();
                    // The listener itself is passed so that the task can reach the fragment
                    // through owner.owner.
                    activity.executeTask(new DeleteDeviceTask(this, owner.activity, deviceModel));
                }

            } else {
                AppLogger.logDebug(DeleteDeviceFragment.TAG, "UserDeviceModel get Failed");
            }
        }

        AppLogger.logVerbose(DeleteDeviceFragment.TAG, "onClick END");
    }
}
