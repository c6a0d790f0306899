/*
 * Receives the actions chosen in the device edit dialog for the list screen. onEdit starts
 * LoadMenuItemTask to fetch menus before the update screen opens. onDelete opens the unregister
 * layout with the device and the device count in a bundle. setProcessing writes the list
 * fragment's inProgress flag, which decides whether the dialog can be opened again.
 */
package app.devicesetup;

import android.os.Bundle;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

import app.dialog.DeviceActionListener;
import app.model.AppSettings;

/**
 * 登録済リモコン編集/削除コールバック
 * 
 */
class DeleteResultCallback implements DeviceActionListener {
    final MyDeviceListFragment owner;
    /**
     * Device count captured when the dialog was opened and forwarded as UserDeviceCnt; a value of
     * 1 later sends deletion to the last-device confirmation screen.
     */
    final int deviceCount;

    DeleteResultCallback(MyDeviceListFragment owner, int deviceCount) {
        this.owner = owner;
        this.deviceCount = deviceCount;
    }

    /**
     * アップデート処理
     */
    @Override
    public void onEdit(AppSettings deviceModel) {
        BaseActivity activity = (BaseActivity)owner.getActivity();
        activity.executeTask(new LoadMenuItemTask(this, owner.activity, deviceModel));
    }

    /**
     * 進行中かどうかをセットする
     */
    @Override
    public void setProcessing(boolean flag) {
        // Writing false here lets MyDeviceListFragment.checkDevice open the dialog again.
        owner.inProgress = flag;

    }

    /**
     * 削除処理へ遷移する
     */
    @Override
    public void onDelete(AppSettings deviceModel) {
        Bundle args = new Bundle();
        args.putSerializable("UserDeviceModel", deviceModel);
        args.putInt("UserDeviceCnt", deviceCount);
        ((MyDeviceActivity)owner.activity).switchFragmentWithArgs(R.layout.fragment_my_device_delete, args);
    }
}
