package robot;

import static android.os.Build.VERSION_CODES.O;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in wiring for the robot's GATT link (test code, not part of the app): Robolectric's BluetoothGatt shadow,
 * with the app's characteristic reads, characteristic writes and descriptor writes handed to the BleRobot that
 * accepted the connection before the shadow answers them. A gatt no robot accepted behaves as the plain shadow.
 * Registered for every test in src/test/resources/robolectric.properties.
 */
@Implements(BluetoothGatt.class)
public class ShadowRobotGatt extends ShadowBluetoothGatt {

    /** The robot at the other end of this connection, or null. */
    BleRobot robot;

    /** The robot puts the next chunk of the value into the characteristic; the shadow then reads it back. */
    @Implementation(minSdk = O)
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (robot != null) {
            robot.serveRead(characteristic);
        }
        return super.readCharacteristic(characteristic);
    }

    /** The robot takes the written chunk before the shadow acknowledges it. */
    @Implementation(minSdk = O)
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (robot != null) {
            robot.receiveWrite(characteristic.getUuid(), characteristic.getValue());
        }
        return super.writeCharacteristic(characteristic);
    }

    /** A client configuration write (notifications on or off) reaches the robot after the shadow acknowledged it. */
    @Implementation(minSdk = O)
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        boolean written = super.writeDescriptor(descriptor);
        if (written && robot != null) {
            robot.receiveDescriptor(descriptor);
        }
        return written;
    }
}
