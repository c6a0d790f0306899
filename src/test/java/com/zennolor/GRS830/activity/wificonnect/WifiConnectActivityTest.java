package com.zennolor.GRS830.activity.wificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.settingmenu.RouterChangeGuidanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import robot.RobotAccessPoint;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectActivityTest {

    private RobotAccessPoint robot;
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        robot = RobotAccessPoint.start(app, "guid-1", "MCRS800", "MC-RS800");
        robot.routers.add(new RobotAccessPoint.Router("home-net", -40, "WPA2-PSK", "pass=word,1"));
        robot.routers.add(new RobotAccessPoint.Router("cafe", -70, "OPEN", null));
    }

    @After
    public void tearDown() {
        robot.close();
    }

    @Test
    public void probe() {
        Activity guide = Launcher.start(new Intent(app, RouterChangeGuidanceActivity.class));
        guide.findViewById(R.id.btnSetting).performClick();
        Activity registration = Launcher.next();
        System.out.println("PROBE frag " + ((FragmentHostActivity) registration).getCurrentFragment());
        registration.findViewById(R.id.buttonNew).performClick();
        Activity wifi = Launcher.next();
        System.out.println("PROBE frag " + ((FragmentHostActivity) wifi).getCurrentFragment());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        wifi.findViewById(R.id.buttonNext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        System.out.println("PROBE perm " + shadowOf(wifi).getLastRequestedPermission());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wifi.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Launcher.idle();
        System.out.println("PROBE frag " + ((FragmentHostActivity) wifi).getCurrentFragment());
        wifi.findViewById(R.id.buttonGoWifiSetting).performClick();
        System.out.println("PROBE started " + shadowOf(app).getNextStartedActivity());
        robot.joinPhone();
        Launcher.idle();
        wifi.findViewById(R.id.buttonNext).performClick();
        Launcher.idle();
        Launcher.idle();
        System.out.println("PROBE frag " + ((FragmentHostActivity) wifi).getCurrentFragment() + " mac=" + ((TextView) wifi.findViewById(R.id.macaddress_text_view)).getText());
        ListView list = wifi.findViewById(R.id.wifi_list_view);
        System.out.println("PROBE list " + list.getCount() + " requests " + robot.requests);
        shadowOf(list).performItemClick(0);
        Dialog password = ShadowDialog.getLatestDialog();
        System.out.println("PROBE dialog " + password);
        EditText input = findEdit(password.getWindow().getDecorView());
        input.setText("pass=word,1");
        password.findViewById(R.id.negativeButton).performClick();
        for (int i = 0; i < 5; i++) Launcher.idle();
        System.out.println("PROBE frag " + ((FragmentHostActivity) wifi).getCurrentFragment() + " robot " + robot.ssid + "/" + robot.psk + "/" + robot.cert + " joined " + robot.joinedRouter());
        wifi.findViewById(R.id.buttonNext).performClick();
        Activity again = Launcher.next();
        System.out.println("PROBE frag " + ((FragmentHostActivity) again).getCurrentFragment() + " " + ((TextView) again.findViewById(R.id.tvRuloSSID)).getText());
    }

    static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { EditText e = findEdit(g.getChildAt(i)); if (e != null) return e; }
        }
        return null;
    }
}
