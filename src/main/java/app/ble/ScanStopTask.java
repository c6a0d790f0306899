/*
 * Timer task that ends a device scan and reports it. If the Bluetooth adapter is still enabled, it
 * stops the scanner and completes SEARCH_RULO with SUCCESS and the collected devices. Otherwise it
 * completes with ERROR. In both cases it then drops the scanner and connectTimer references.
 */
package app.ble;

import java.util.TimerTask;

class ScanStopTask extends TimerTask {
    final ScanResultCallback scanCallback;

    ScanStopTask(ScanResultCallback cb) {
        scanCallback = cb;
    }

    @Override
    public void run() {
        // Scan duration finished!
        scanCallback.controller.scanning = false;

        CommandResult comres;
        // stopScan is called only while the adapter is enabled. A disabled adapter skips it and
        // reports ERROR without the device list.
        if (scanCallback.controller.adapter.isEnabled()) {
            //Stops searching the Bluetooth.
            scanCallback.controller.scanner.stopScan(scanCallback.controller.scanCallback);
            // Notifies the search result.
            comres = new CommandResult(CommandType.SEARCH_RULO,
                    ResultCode.SUCCESS, scanCallback.controller.devices.toArray(
                    new DeviceInfo2[scanCallback.controller.devices.size()]));
        } else {
            comres = new CommandResult(CommandType.SEARCH_RULO, ResultCode.ERROR);
        }
        scanCallback.controller.complete(comres);
        scanCallback.controller.scanner = null;
        // Clearing connectTimer lets ScanResultCallback schedule a new stop timer on the next
        // scan's first new device.
        scanCallback.controller.connectTimer = null;
    }
}
