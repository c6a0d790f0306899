package com.zennolor.GRS830.activity.settingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.mydevice.DeviceSetup;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import menu.AppHowToUseItem;

/**
 * The program started for a signed-in owner, up to the top screen, and the top screen's side menu that opens the
 * settings, guides and help screens.
 */
public final class SideMenu {

    private SideMenu() {
    }

    /**
     * A fresh cloud with a signed-in owner of one robot a model (R0001, R0002 ...), the first one selected. The start-up
     * checks of the program's start save the version data, the devices and the push term; the top screen then loads the
     * robots. Returns the top screen once it has selected the first robot.
     */
    public static AppTopActivity start(String... models) {
        Application app = RuntimeEnvironment.getApplication();
        forgetFileProviderRoots();
        CloudServer.start();
        CloudServer.reset();
        CloudState cloud = CloudServer.state();
        CloudState.User user = cloud.addUser("owner@example.com", "secret-01");
        for (int i = 0; i < models.length; i++) {
            cloud.addRobot(user, String.format("R%04d", i + 1), "Robot " + (i + 1), models[i]);
        }
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        AppTopActivity top = Launcher.launchTo(AppTopActivity.class);
        assertTrue(Launcher.idleUntil(() -> !PreferenceStore.loadSelectedRuloId(app).isEmpty()));
        return top;
    }

    /** Taps the side menu's item and returns the intent it started. */
    public static Intent tap(AppTopActivity top, int menuId) {
        assertTrue("side menu item", Launcher.idleUntil(() -> item(top, menuId) != null));
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the top screen opened before: not the menu's
        }
        DeviceSetup.tap(item(top, menuId));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /**
     * Waits for the PDF viewer that the screen opens, asserts how it is asked (a read grant on a content URI of the
     * app's FileProvider that names the cached file) and returns the cached document.
     */
    public static String viewedPdf(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("no PDF opened", Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getDataString());
        assertEquals("application/pdf", view.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
        File file = new File(app.getCacheDir(), view.getData().getPath().substring(1).replaceFirst("^cache/", ""));
        assertEquals(view.getData(), FileProvider.getUriForFile(app, "com.zennolor.GRS830.fileprovider", file));
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * FileProvider keeps the roots it read first in a static cache, while Robolectric gives each test another data
     * directory: forget them, as a new process would.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View item(AppTopActivity top, int menuId) {
        ViewGroup menu = top.findViewById(R.id.navigation_menu_down);
        for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
            Object tag = menu.getChildAt(i).getTag();
            if (tag instanceof AppHowToUseItem && ((AppHowToUseItem) tag).id == menuId) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }
}
