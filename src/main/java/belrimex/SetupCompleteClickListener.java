package belrimex;

import android.content.Intent;
import android.view.View;

import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

/** Click listener for "Accomplish Button" on complete screen. */
class SetupCompleteClickListener implements View.OnClickListener {
    /** Fragment instance. */
    final BtConnectSettingCompleteFragment fragment;

    /**
     * Constructor.
     * @param owner : Fragment instance.
     */
    SetupCompleteClickListener(BtConnectSettingCompleteFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(final View view) {
        // If BluetoothConnectActivity is already in the task, CLEAR_TOP finishes the activities
        // above it instead of stacking a new copy on top.
        Intent activity = new Intent(fragment.getActivity(), BluetoothConnectActivity.class);
        // Clears the activities above it.
        activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivity(activity);
    }
}
