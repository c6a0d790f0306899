/*
 * BLE scan callback that adds each newly seen device to the controller's devices list. On the
 * first new device it schedules a ScanStopTask on connectTimer, which ends the scan and reports
 * the results 3000 ms later. If the scan fails, it clears the scanning flag and completes
 * SEARCH_RULO with ERROR.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.Timer;

/** Callback object should be passed to the start scan method. */
class ScanResultCallback extends ScanCallback {
    final BleDeviceController controller;

    ScanResultCallback(BleDeviceController owner) {
        controller = owner;
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        LogHelper.logWarning(BleDeviceController.TAG, "@@@ onScanFailed : " + errorCode);
        controller.scanning = false;
        controller.complete(new CommandResult(CommandType.SEARCH_RULO, ResultCode.ERROR));
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        LogHelper.logError(BleDeviceController.TAG, "@@@ onScanResult");
        super.onScanResult(callbackType, result);

        BluetoothDevice device = result.getDevice();
        String name = device.getName();
        String address = device.getAddress();
        DeviceInfo2 dev = new DeviceInfo2(name, address, device);
        // Duplicates are skipped through contains, which uses DeviceInfo2 equality, so a device
        // seen again in a later result is not added twice.
        if (!controller.devices.contains(dev)) {
            controller.devices.add(dev);
            // The null check keeps a single stop timer. Later devices do not push the deadline
            // back, so the 3000 ms window counts from the first new device.
            if (null == controller.connectTimer) {
                controller.connectTimer = new Timer();
                controller.connectTimer.schedule(new ScanStopTask(this), 3000);
            }
        }
    }
}
