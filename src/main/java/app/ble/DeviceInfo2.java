/*
 * Holds a Bluetooth device's alias, address and device object, and stores a null alias or address
 * as an empty string so the getters and equals never see null there.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

public class DeviceInfo2 {
    // デバイス名(Alias)
    private String name;

    // アドレス
    private String address;

    // デバイスオブジェクト
    private BluetoothDevice device;

    public DeviceInfo2(String Alias, String Address, BluetoothDevice Device){
        if( Alias == null ) {
            name = "";
        } else {
            name = Alias;
        }
        if( Address == null ) {
            address = "";
        } else {
            address = Address;
        }

        device = Device;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object obj) {
        boolean same = false;

        // Equal only when alias, address and device all match; if this instance's device is null,
        // it is unequal to everything, itself included.
        if( (obj instanceof DeviceInfo2) &&
                name.equals(((DeviceInfo2)obj).getName()) &&
                address.equals(((DeviceInfo2)obj).getAddress()) &&
                ( device != null ) &&
                device.equals(((DeviceInfo2)obj).getDevice())
        ) {
            same = true;
        }

        return same;
    }
}
