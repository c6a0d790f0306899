/*
 * Drives BleDeviceController through scan, connect, machine id read and registration against a
 * BleRobot advertising in Robolectric. Results come in through the result listener on other
 * threads and are collected in results; next() takes them out by command type, so each step waits
 * for its own reply.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import robot.BleRobot;

/** The controller's GATT protocol against the stand-in robot: chunked reads and writes, notifications. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write, so the listener can add while next() iterates over a snapshot and removes
     * what it found.
     */
    private final List<CommandResult> results = new CopyOnWriteArrayList<>();

    /** Waits for the next result of this type. */
    private CommandResult next(CommandType type) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds, before the test fails and lists what did
        // arrive.
        for (int i = 0; i < 1000; i++) {
            for (CommandResult result : results) {
                if (result.getType() == type) {
                    // Removed once taken, so asking for the same type again waits for a newer
                    // result.
                    results.remove(result);
                    return result;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type + " in " + results);
    }

    @Test
    public void registrationResultIsReadFromItsFirstChunkAfterAnotherRead() throws InterruptedException {
        // The Robolectric Bluetooth adapter is switched on before the controller scans.
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        BleRobot robot = new BleRobot().advertise(app);
        BleDeviceController controller = new BleDeviceController(app);
        controller.setResultListener(results::add);
        controller.dataListener = ScreenMode.WifiMode;

        assertTrue(controller.startScan());
        assertEquals(ResultCode.SUCCESS, next(CommandType.SEARCH_RULO).getStatus());
        assertTrue(controller.connectAsync());
        assertEquals(ResultCode.SUCCESS, next(CommandType.CONNECT).getStatus());
        assertTrue(controller.startReadMapStatusAsync());
        CommandResult machine = next(CommandType.GET_MACHINE_ID);
        assertEquals(robot.hashGuid, machine.getInfo().getMachineId());

        assertTrue(controller.startWriteBtEndAsync(machine.getInfo().getMachineId()));
        // Writing the end command yields a REGIST_RESULT by itself; it is taken here so the
        // explicit read below is checked on its own result.
        assertEquals("1", next(CommandType.REGIST_RESULT).getMapData().getMacAddress());
        assertTrue(controller.startRegResultAsync());
        CommandResult read = next(CommandType.REGIST_RESULT);
        assertEquals(ResultCode.SUCCESS, read.getStatus());
        assertEquals("1", read.getMapData().getMacAddress());
    }
}
