/*
 * Gates the move to fragment 5 on location permission for Android 8.1 and later. When the activity
 * reports no network, it hands off to onNextClick instead. When fine-location permission is
 * missing, it shows a confirmation dialog whose OK button, through LocationPermissionClick,
 * requests that permission.
 */
package app.wificonnect.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.zennolor.GRS830.R;

import app.ui.dialog.MessageDialog;

/**
 * Next handler on the detail connect screen. It returns at once when canClick() is false.
 */
class LocationCheckClick implements View.OnClickListener {
    final WifiDetailConnectFragment fragment;

    LocationCheckClick(WifiDetailConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.canClick()) {
            return;
        }
        // Below API 27 no network or permission check runs, and the handler falls straight through
        // to the fragment switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Android OS 8.1(O_MR1)以降の場合

            if (!fragment.wifiActivity.isNetworkAvailable()) {
                fragment.onNextClick();
                return;
            }
            int permissionStatus = androidx.core.content.ContextCompat.checkSelfPermission(fragment.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                // 位置情報の権限を要求する前に確認ダイアログを表示
                MessageDialog dialog = new MessageDialog(fragment.getContext());
                dialog.setMessage(fragment.getString(R.string.accessCoarseLocationConfirm));
                dialog.setPositiveButtonWithListener(fragment.getString(R.string.dialog_positive_button_text), new LocationPermissionClick(this, dialog));
                // Non-cancelable, so back presses and outside taps do not close it and the user
                // has to answer through the OK button.
                dialog.setCancelable(false);
                dialog.show();
                // Returning here leaves the current fragment in place; no switch happens on this
                // path.
                return;
            }
        }

        fragment.wifiActivity.switchFragment(5);
    }
}
