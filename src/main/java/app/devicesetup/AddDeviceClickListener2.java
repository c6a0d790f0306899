/*
 * Click handler for the device delete confirmation fragment that casts the fragment's activity to
 * MyDeviceActivity and calls goBackHistory with 2.
 */
package app.devicesetup;

import android.view.View;

import com.zennolor.GRS830.activity.mydevice.MyDeviceActivity;

class AddDeviceClickListener2 implements View.OnClickListener {

    final DeviceDeleteConfirmFragment fragment;

    AddDeviceClickListener2(DeviceDeleteConfirmFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The cast throws ClassCastException if the fragment's activity is any other type.
     */
    @Override
    public void onClick(View view) {
        ((MyDeviceActivity) fragment.activity).goBackHistory(2);
        
    }

}
