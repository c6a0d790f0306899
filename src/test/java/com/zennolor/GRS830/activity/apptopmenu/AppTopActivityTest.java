package com.zennolor.GRS830.activity.apptopmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class AppTopActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState cloud;
    private CloudState.User user;
    private CloudState.Robot robot;

    @Before
    public void setUp() {
        CloudServer.start();
        CloudServer.reset();
        cloud = CloudServer.state();
        user = cloud.addUser("owner@example.com", "secret-01");
        robot = cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
    }

    private AppTopActivity top() {
        Intent intent = new Intent(app, AppTopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return (AppTopActivity) Launcher.start(intent);
    }

    @Test
    public void explore() {
        AppTopActivity top = top();
        Launcher.idleUntil(() -> !top.isInitRuloDisplay);
        Launcher.idle();
        System.out.println("title " + Launcher.title(top) + " next " + shadowOf(app).peekNextStartedActivity());
    }
}
