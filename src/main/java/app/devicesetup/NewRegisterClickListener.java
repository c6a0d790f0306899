/*
 * Click handler for the register button on the device list that opens MyDeviceRegistrationActivity
 * from the list fragment's activity.
 */
package app.devicesetup;

import android.content.Intent;
import android.view.View;

import app.util.AppLogger;

import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

class NewRegisterClickListener implements View.OnClickListener {
    final DeviceListLoadTask task;

    NewRegisterClickListener(DeviceListLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        AppLogger.logVerbose(MyDeviceListFragment.TAG, "onClick START");
        // 機器登録・変更画面に遷移
        Intent intent = new Intent(task.owner.activity, MyDeviceRegistrationActivity.class);
        // The END log is written before startActivity, and the cast means a host other than
        // MyDeviceActivity throws ClassCastException on click.
        AppLogger.logVerbose(MyDeviceListFragment.TAG, "onClick END");
        ((MyDeviceActivity)task.owner.activity).startActivity(intent);
    }
}
