package com.zennolor.GRS830.activity.mapcreate;

import static com.zennolor.GRS830.activity.bluetoothconnect.BleSetup.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mapcreate.ui.BtConnectSettingCompleteFragment;
import app.mapcreate.ui.MapCreateTopFragment;
import app.mapcreate.ui.WifiRouterSelectFragment;
import robot.BleRobot;

/** Map creation's screens, from the launcher entry, against the stand-in robot. */
@RunWith(RobolectricTestRunner.class)
public class MapCreateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        MapCreateActivity.wifiModeOn = true;
        MapCreateActivity.skipBluetoothEnableRequest = false;
    }

    /** The map-creation icon on the home screen: the manifest's launcher entry for MapCreateActivity. */
    private MapCreateActivity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(MapCreateActivity.class.getName())) {
                main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return (MapCreateActivity) Launcher.start(main);
            }
        }
        throw new AssertionError("no launcher entry for map creation");
    }

    @Test
    public void newWifiSettingSendsThePickedNetworkToTheRobot() {
        phone();
        BleRobot robot = robot();
        MapCreateActivity activity = start();
        assertTrue(activity.getCurrentFragment() instanceof MapCreateTopFragment);
        tap(activity, R.id.buttonNew);
        WifiRouterSelectFragment select = waitForStep(activity, WifiRouterSelectFragment.class);
        TextView mac = select.getView().findViewById(R.id.macaddress_text_view);
        waitFor("MAC address", () -> robot.macAddress.equals(mac.getText().toString()));
        ListView list = select.getView().findViewById(R.id.wifi_list_view);
        pick(list, 0);
        EditText field = find(dialog().findViewById(R.id.topLayout), EditText.class);
        field.setText("s3cret=&,pass");
        answer(R.id.negativeButton);
        waitForStep(activity, BtConnectSettingCompleteFragment.class);
        assertEquals("Home,Net 5G", robot.joinedSsid);
    }
}
