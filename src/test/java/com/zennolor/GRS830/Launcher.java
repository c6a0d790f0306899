package com.zennolor.GRS830;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

/**
 * Starts the program as Android would: the MAIN/LAUNCHER activity of the manifest, resolved through the package
 * manager, then each screen that the running one hands on to. Each screen that opens is printed with its title.
 */
public final class Launcher {

    /** The screens started so far in this test's application, to close those that finish, as Android would. */
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private static Application runningIn;

    private Launcher() {
    }

    /**
     * Resolves the launcher activity from the manifest and starts it, with the cloud stand-in running. The screens of
     * an earlier start in this test are closed first, as when its process ended.
     */
    public static Activity launch() {
        CloudServer.start();
        for (ActivityController<? extends Activity> controller : running) {
            controller.get().finish();
        }
        closeFinished();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return start(main);
    }

    /** Launches the program and follows the screens that each hands on to, up to the first of this type. */
    public static <T extends Activity> T launchTo(Class<T> type) {
        Activity screen = launch();
        while (screen != null && !type.isInstance(screen)) {
            screen = next();
        }
        if (screen == null) {
            throw new AssertionError("the start did not reach " + type.getSimpleName());
        }
        return type.cast(screen);
    }

    /** Starts the activity that an intent names, through its whole start (create, start, resume). */
    public static Activity start(Intent intent) {
        closeFinished();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.add(controller);
            idle();
            Activity activity = controller.get();
            System.out.println("screen: " + type.getSimpleName() + " \"" + title(activity) + "\"");
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns a started screen as a rotation does: the activity is destroyed and built again from its saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turn(T screen) {
        for (ActivityController<? extends Activity> controller : running) {
            if (controller.get() == screen) {
                T turned = (T) controller.recreate().get();
                idle();
                return turned;
            }
        }
        throw new AssertionError(screen + " was not started here");
    }

    /** Pauses, stops and destroys the started screens that have finished (their receivers go with them). */
    public static void closeFinished() {
        if (runningIn != RuntimeEnvironment.getApplication()) {
            // screens an earlier test left open: closed so that their timers stop calling the stand-ins
            for (ActivityController<? extends Activity> controller : running) {
                try {
                    controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    // already closed by the test
                }
            }
            running.clear();
            runningIn = RuntimeEnvironment.getApplication();
        }
        for (Iterator<ActivityController<? extends Activity>> it = running.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                it.remove();
                controller.pause().stop().destroy();
            }
        }
    }

    /** The title the screen shows: its toolbar's title, else the activity's. */
    public static CharSequence title(Activity activity) {
        TextView toolbarTitle = activity.findViewById(R.id.tvTitle);
        return toolbarTitle != null && toolbarTitle.getText().length() > 0 ? toolbarTitle.getText() : activity.getTitle();
    }

    /**
     * The next screen that any activity started, started in turn, or null when none was within 10 s (a screen may be
     * started when background work such as a call to the cloud stand-in posts its result).
     */
    public static Activity next() {
        idle();
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Runs the main thread until the condition holds (background work such as calls to the cloud stand-in posts its results), at most 10 s. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                TimeUnit.MILLISECONDS.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs what the main thread has queued, waiting a little for background work to post its results. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                TimeUnit.MILLISECONDS.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screens, which take no second tap within 500 ms of the last one, take a tap again. */
    public static void letGo() {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the window draw this many frames of 16 ms, as the display does: animations and sliding menus move on each
     * frame that draws them. With no window, the time passes all the same.
     */
    public static void watch(View window, int frames) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < frames; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (window != null) {
                window.draw(canvas);
            }
        }
    }

    /** A finger put down on the view and lifted at (x, y). */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        idle();
    }

    /** The dialog that the screen shows with this message, or null. */
    public static Dialog dialogWith(Activity screen, String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.message);
            Context owner = dialog.getContext();
            while (owner != screen && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == screen && dialog.isShowing() && text != null
                    && text.getText().toString().contains(message)) {
                return dialog;
            }
        }
        return null;
    }
}
