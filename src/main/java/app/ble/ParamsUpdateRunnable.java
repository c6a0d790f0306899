/*
 * Deferred task that saves three setup values on the controller and then passes the same values
 * and the callback to its SSID/PSK setup.
 */
package app.ble;

class ParamsUpdateRunnable implements Runnable {
    final BleDeviceController owner;
    final String firstValue;
    final String secondValue;
    final String thirdValue;
    final CipherType callback;

    ParamsUpdateRunnable(BleDeviceController owner, String firstValue, String secondValue, String thirdValue,
                         CipherType callback) {
        this.owner = owner;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.callback = callback;
    }

    @Override
    public void run() {
        // SSID/PASS退避
        owner.pendingSsid = "";
        owner.pendingPsk = "";
        owner.pendingCert = "";
        // The pending fields are set before setupSsidPsk runs, so the controller already holds
        // these values during that call; a null argument is stored as null.
        owner.pendingSsid = firstValue;
        owner.pendingPsk = secondValue;
        owner.pendingCert = thirdValue;

        // SSID, Pass登録
        owner.setupSsidPsk(firstValue, secondValue, thirdValue, callback);
    }
}
