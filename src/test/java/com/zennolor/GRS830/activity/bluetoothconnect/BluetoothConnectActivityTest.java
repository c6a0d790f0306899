package com.zennolor.GRS830.activity.bluetoothconnect;

import static com.zennolor.GRS830.activity.bluetoothconnect.BleSetup.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.GRS830.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belrimex.BtConnectSettingCompleteFragment;
import belrimex.SendWifiSettingFragment;
import belrimex.WifiRouterSelectFragment;
import robot.BleRobot;

/** The Bluetooth setup of the robot's Wi-Fi, from the program's start, against the stand-in robot. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectActivityTest {

    @Test
    public void newSettingSendsTheOpenNetworkPickedFromTheRobotsList() {
        phone();
        BleRobot robot = robot();
        BluetoothConnectActivity activity = start();
        tap(activity, R.id.buttonNew);
        WifiRouterSelectFragment select = waitForStep(activity, WifiRouterSelectFragment.class);
        TextView mac = select.getView().findViewById(R.id.macaddress_text_view);
        waitFor("MAC address", () -> robot.macAddress.equals(mac.getText().toString()));
        ListView list = select.getView().findViewById(R.id.wifi_list_view);
        assertEquals(3, list.getCount());
        list.performItemClick(null, 1, 1);
        waitForStep(activity, BtConnectSettingCompleteFragment.class);
        assertEquals("Cafe", robot.joinedSsid);
        assertEquals("", robot.psk);
        assertTrue(robot.setupEnded);
    }
}
