/*
 * Button handler for the no-device dialog: it dismisses the dialog, deletes all stored preference
 * data and starts SplashScreenActivity as the root of a new task.
 */
package app.devicesetup;

import android.content.Intent;
import android.view.View;

import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.PreferenceStore;

import com.zennolor.GRS830.activity.SplashScreenActivity;

class NoDeviceDialogListener implements View.OnClickListener {
    final DeviceListLoadTask task;
    final MessageDialog dialog;

    NoDeviceDialogListener(DeviceListLoadTask task, MessageDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppLogger.logVerbose(MyDeviceListFragment.TAG, "MyDeviceListFragment onClick START");
        // ダイアログを閉じ、保存データを削除する
        // その後スプラッシュ画面に遷移する
        dialog.dismiss();
        PreferenceStore.removeAllData(task.owner.requireContext());
        Intent intent = new Intent(task.owner.requireContext(), SplashScreenActivity.class);
        // addFlags adds to any flags already set; NEW_TASK with CLEAR_TASK empties the back stack,
        // and NO_ANIMATION skips the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The owner must still be attached when the button is tapped, since requireContext above
        // throws otherwise.
        task.owner.startActivity(intent);
        AppLogger.logVerbose(MyDeviceListFragment.TAG, "MyDeviceListFragment onClick END");
    }
}
