/*
 * Walks from the launcher activity to the settings screen on a 360 by 740 dp screen with native
 * graphics, after the cloud server gets one user and one robot. Every step goes through the
 * private touch method. It waits out the tap guard, checks the whole window with checkShown, and
 * finds by its own hit test which view a touch at the control's centre would reach. It asserts
 * that this view is the control, and only then dispatches the touch through the window.
 */
package com.zennolor.GRS830;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.login.LoginActivity;
import com.zennolor.GRS830.activity.login.WelcomeActivity;
import com.zennolor.GRS830.activity.settingmenu.PreferenceTopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/**
 * The screens within a few touches of the start, on a phone of 360 by 740 dp: on each, every control and text shown has
 * a size and lies on the screen, and the walk goes on only by touches at a control's centre, as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fromTheStartToTheSettingsEveryControlIsShownAndTakesItsTouch() {
        CloudServer.start();
        // reset runs before addUser and addRobot, so it cannot drop what this test adds.
        CloudServer.reset();
        CloudState.User user = CloudServer.state().addUser("owner@example.com", "secret-01");
        CloudServer.state().addRobot(user, "R0001", "Living room", "MC-RSF1000");

        // launchTo follows the screens that each one starts until it reaches WelcomeActivity.
        touch(Launcher.launchTo(WelcomeActivity.class), R.id.btnNext);
        touch(Launcher.next(), R.id.onLogin);
        LoginActivity login = (LoginActivity) Launcher.next();
        ((EditText) login.findViewById(R.id.etLoginID)).setText(user.id);
        ((EditText) login.findViewById(R.id.etPassword)).setText(user.password);
        touch(login, R.id.btnLogin);
        // Login calls the server off the main thread, so the test waits up to 10 s for the next
        // screen, and the assert fails on timeout.
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        AppTopActivity top = (AppTopActivity) Launcher.next();
        // The selected robot id is saved after the top screen starts, so the menu is touched only
        // once it is non-empty.
        assertTrue(Launcher.idleUntil(() -> !PreferenceStore.loadSelectedRuloId(app).isEmpty()));

        // touch has already let 30 frames of 16 ms pass, so the menu has moved into place before
        // its row is looked up.
        touch(top, R.id.iconLeftMenu);
        View settings = row(top.findViewById(R.id.navigation_menu_down), app.getString(R.string.menuAppSetting));
        touch(top, settings);
        Activity preferences = Launcher.next();
        assertTrue(preferences instanceof PreferenceTopActivity);
        // No touch follows the last screen, so it is checked here directly.
        checkShown(preferences.getWindow().getDecorView());
    }

    private static void touch(Activity screen, int id) {
        touch(screen, screen.findViewById(id));
    }

    /**
     * Checks the screen, then touches the control at its centre through the window, as a finger does, after the half
     * second in which the screens take no second tap.
     */
    private static void touch(Activity screen, View control) {
        // letGo sleeps 550 ms, past the 500 ms in which the screens take no second tap.
        Launcher.letGo();
        Launcher.idle();
        View root = screen.getWindow().getDecorView();
        checkShown(root);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // For a control at (24, 100) that is 48 by 40 px, the touch goes to (48, 120).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        // Names are compared, so a miss reports a readable view, or "nothing" when no clickable
        // view lies at that point.
        assertEquals("the touch at the centre of " + name(control) + " reaches", name(control), name(touched(root, x, y)));
        // The touch is dispatched to the root rather than the control, so any view lying over the
        // control would take it, as with a finger.
        Launcher.touch(root, x, y);
        // 30 frames of 16 ms is 480 ms for menus and animations to settle.
        Launcher.watch(root, 30);
        Launcher.idle();
    }

    /** Each control and each text shown has a size; outside a scrolling list or page, it lies within the window. */
    private static void checkShown(View root) {
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        check(root, window, false);
    }

    private static void check(View view, Rect window, boolean scrolled) {
        // Returning here also skips the children, so nothing inside a hidden or fully transparent
        // view is checked.
        if (!view.isShown() || view.getAlpha() == 0) {
            return;
        }
        // A Toolbar's title TextView without an id is left out of the text rule.
        boolean titleOfTheBar = view.getParent() instanceof Toolbar && view.getId() == View.NO_ID;
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0 && !titleOfTheBar;
        if (view.isClickable() || view instanceof EditText || text) {
            assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // Inside scrolling content a view may lie beyond the window, so there only its size is
            // required.
            assertTrue(name(view) + " at " + bounds + " is off the screen", scrolled || window.contains(bounds));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Once set, the flag passes to every descendant of the ScrollView or AbsListView.
            boolean scrolling = scrolled || view instanceof ScrollView || view instanceof AbsListView;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(group.getChildAt(i), window, scrolling);
            }
        }
    }

    /** The view that a touch at this point goes to: the topmost shown one under it that takes touches. */
    private static View touched(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Later children draw on top, so the loop runs from the last child to the first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] at = new int[2];
                child.getLocationInWindow(at);
                // Bounds are half-open: at x = at[0] + width the point falls outside this child.
                if (child.getVisibility() == View.VISIBLE
                        && x >= at[0] && x < at[0] + child.getWidth() && y >= at[1] && y < at[1] + child.getHeight()) {
                    View target = touched(child, x, y);
                    // When a child's subtree holds no clickable view, the loop goes on to lower
                    // siblings and then to the group itself.
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /** The row of a menu list that shows this title. */
    private static View row(ViewGroup menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.tvTitle);
            if (text != null && title.contentEquals(text.getText())) {
                // The whole row is returned rather than its title, so the touch is aimed at the
                // row's clickable area.
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        // This is the resource entry name, such as "btnLogin". A view without an id gets none.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
