package com.zennolor.GRS830.activity.cleanuprecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import rulo.state.RuloState;

@RunWith(RobolectricTestRunner.class)
public class CleanupRecordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState cloud;
    private CloudState.Robot robot;

    @Before
    public void setUp() {
        CloudServer.start();
        CloudServer.reset();
        cloud = CloudServer.state();
        CloudState.User user = cloud.addUser("owner@example.com", "secret-01");
        robot = cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        PreferenceStore.saveRuloId(app, "R0001");
        for (int i = 0; i < 3; i++) {
            robot.finishRun(cloud);
        }
    }

    @Test
    public void explore() {
        Intent topIntent = new Intent(app, com.zennolor.GRS830.activity.apptopmenu.AppTopActivity.class);
        com.zennolor.GRS830.activity.apptopmenu.AppTopActivity top = (com.zennolor.GRS830.activity.apptopmenu.AppTopActivity) Launcher.start(topIntent);
        Launcher.idleUntil(() -> RuloState.getInstance().getCurrentData() != null);
        Launcher.idle();
        System.out.println("current " + RuloState.getInstance().getCurrentData());
        top.findViewById(R.id.cleanUpRecordArea).performClick();
        CleanupRecordActivity screen = (CleanupRecordActivity) Launcher.next();
        Launcher.idleUntil(() -> RuloState.getInstance().getMapDataCount() == 3 && RuloState.getInstance().findLatestData().isMapDataGet());
        Launcher.idle();
        System.out.println("count " + RuloState.getInstance().getMapDataCount() + " day " + ((TextView) screen.findViewById(R.id.dayTxt)).getText());
    }
}
