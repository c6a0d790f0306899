/*
 * Handles a tap on one row of the device list. It saves the row's product code into the activity's
 * selected rule info, then starts either Bluetooth or regular registration.
 */
package app.devicesetup;

import android.view.View;

import app.model.AppSettings;
import app.model.ApRuleInfo;

class DeviceItemClickListener implements View.OnClickListener {
    final DeviceListLoader outer;
    final DeviceAdapter adapter;
    /**
     * The row position is fixed when the listener is created, and it is used to look up the
     * adapter item at click time.
     */
    final int position;

    DeviceItemClickListener(DeviceListLoader deviceListLoader, DeviceAdapter adapter, int position) {
        this.outer = deviceListLoader;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!outer.fragment.canClick())
            return;

        AppSettings item = adapter.getItem(position);

        // A null item at that position makes the tap do nothing.
        if (item != null) {
            RepairRuloFragment repairRuloFragment = outer.fragment;
            ApRuleInfo ruleInfo = repairRuloFragment.activity.selectedRuloInfoModel;
            // The product code is saved as partId before registration starts, so the registration
            // steps can see it.
            ruleInfo.partId = item.productCode;
            ruleInfo.save(repairRuloFragment.requireContext());

            if (repairRuloFragment.activity.isRepairProcessFromBluetooth()) {
                repairRuloFragment.startBTRegistrationProcess(null, item.applianceId, item.productCode);
            } else {
                repairRuloFragment.startRegistrationProcess(true, null, item.applianceId, item.productCode);
            }
        }
    }
}
