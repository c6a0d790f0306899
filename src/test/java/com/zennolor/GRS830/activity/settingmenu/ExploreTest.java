package com.zennolor.GRS830.activity.settingmenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import rulo.state.EntryRegistry;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer.start();
        CloudServer.reset();
        CloudState cloud = CloudServer.state();
        CloudState.User user = cloud.addUser("owner@example.com", "secret-01");
        cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        Launcher.launch();
        Launcher.next();
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        System.out.println("NEXT " + shadowOf(app).getNextStartedActivity());
        Activity top = Launcher.start(new Intent(app, AppTopActivity.class));
        Launcher.idleUntil(() -> !PreferenceStore.loadSelectedRuloId(app).isEmpty());
        System.out.println("SELECTED " + PreferenceStore.loadSelectedRuloId(app) + " entries " + EntryRegistry.getInstance().getEntries().size());
        Class<?>[] screens = {PreferenceTopActivity.class, AppHowToUseActivity.class, NotificationPreferenceActivity.class,
                SmartSpeakerSettingActivity.class, SmartSpeakerRegisterActivity.class,
                com.zennolor.GRS830.activity.usageguide.UsageGuideActivity.class,
                com.zennolor.GRS830.activity.stopservice.StopServiceActivity.class,
                RouterChangeGuidanceActivity.class, MyDeviceChangeGuidanceActivity.class,
                MyDeviceInitializedGuidanceActivity.class, ModelChangeActivity.class, LogoutConfirmActivity.class};
        for (Class<?> c : screens) {
            try {
                Launcher.start(new Intent(app, c));
                Launcher.idle();
                System.out.println("OK " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("FAIL " + c.getSimpleName() + " " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
