/*
 * Click handler that asks the delete confirmation fragment to run removeLastDevice, logging under
 * that fragment's tag before and after.
 */
package app.devicesetup;

import android.view.View;

import app.util.AppLogger;

class RefreshClickListener implements View.OnClickListener {

    final DeviceDeleteConfirmFragment fragment;

    RefreshClickListener(DeviceDeleteConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // ログ出力
        AppLogger.logVerbose(DeviceDeleteConfirmFragment.TAG, "onClick START");
        
        fragment.removeLastDevice();
        
        // ログ出力
        AppLogger.logVerbose(DeviceDeleteConfirmFragment.TAG, "onClick END");
    }

}
