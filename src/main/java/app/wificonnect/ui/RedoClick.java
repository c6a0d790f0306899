/*
 * Redo button on the failure screen. It restarts MyDeviceRegistrationActivity as the only activity
 * of a new task, sending the same router-change-step extra and flags as the confirm screen's next
 * button.
 */
package app.wificonnect.ui;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

class RedoClick implements View.OnClickListener {
    final WifiConnectFailureFragment fragment;

    RedoClick(WifiConnectFailureFragment wifiConnectFailureFragment) {
        this.fragment = wifiConnectFailureFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), MyDeviceRegistrationActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", true);
        // Activityのスタックをクリア
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        fragment.startActivity(intent);
    }
}
