/*
 * Drives the area editor through the app's own path: each test signs in through MapOwner, opens
 * the area list, taps a row and waits for the editor to be ready. Frames are moved by touch
 * sequences sent to the map view at points computed from cell coordinates. Results are checked two
 * ways: as pixel colours in the bitmap the shadowed surface drew, and as the JSON the cloud server
 * state holds after a save. edit() sets robot, screen and map, and every other helper relies on
 * them. A save always goes through the close button and then the confirm dialog.
 */
package com.zennolor.GRS830.activity.editarea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AreaListActivity;
import com.zennolor.GRS830.common.view.gestureview.EditAreaSurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import app.exception.AreaModel;
import app.util.PreferenceStore;
import cloud.CloudState;
import rulo.state.HistoryStack;
import rulo.state.RuloState;

/**
 * Area editing (EditAreaActivity), opened from the area list after the map lock, on the robot's 48 x 40 map: the map
 * drawn with the area mask of editAreaSurfaceView-lib, the frames dragged by their corners, the checks before saving,
 * and the area posted to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
public class EditAreaActivityTest {

    /**
     * Colours read back from the drawn bitmap: GREEN fills cells inside a cleaning frame, RED
     * fills cells inside a keep-out frame.
     */
    private static final int GREEN = 0xFF84F0BC;
    private static final int RED = 0xFFF08282;

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState.Robot robot;
    private EditAreaActivity screen;
    private EditAreaSurfaceView map;

    @After
    public void tearDown() {
        // The lock timer and lock history are process-wide singletons, so they are cleared after
        // each test to keep one test's lock out of the next.
        MapOwner.release();
    }

    /** Opens the area list as the side menu does, taps the area, and waits for its map to be drawn. */
    private void edit(int index) {
        robot = MapOwner.signIn("MC-RSF1000");
        Activity list = Launcher.start(new Intent(app, AreaListActivity.class));
        ListView areas = list.findViewById(R.id.areaList);
        // The list must show all eight rows before a position can be clicked, so a list that never
        // fills fails here rather than at the click.
        assertTrue(Launcher.idleUntil(() -> areas.getAdapter().getCount() == 8));
        assertTrue(shadowOf(areas).performItemClick(index));
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        screen = (EditAreaActivity) Launcher.next();
        map = screen.findViewById(R.id.imAreaDisplay);
        ShadowDrawnSurfaceView surface = Shadow.extract(map);
        // Waiting for both a drawn bitmap and an enabled close button means the map and area are
        // loaded before any pixel is read or drag is sent.
        assertTrue(Launcher.idleUntil(() -> surface.frame() != null && screen.findViewById(R.id.btnClose).isEnabled()));
    }

    private int pixel(float x, float y) {
        Bitmap frame = ((ShadowDrawnSurfaceView) Shadow.extract(map)).frame();
        float[] at = at(x, y);
        return frame.getPixel((int) at[0], (int) at[1]);
    }

    /** The view pixel of a cell corner: the edit map is drawn at 7 px a cell, centred and scaled to fit the view. */
    private float[] at(float x, float y) {
        // At scale 1 a cell is 7 px, so with width 48, grid x 24 lands on the view's horizontal
        // centre and x 25 lands 7 px to its right.
        float cell = 7 * map.getImageScale();
        return new float[]{map.getWidth() / 2f + (x - robot.width / 2f) * cell, map.getHeight() / 2f + (y - robot.height / 2f) * cell};
    }

    /** Drags a frame corner from one cell corner to another. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        float[] from = at(fromX, fromY);
        float[] to = at(toX, toY);
        long time = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp, and move and up carry the same end point, so the
        // view sees a single jump from start to end.
        for (Object[] step : new Object[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            float[] point = (float[]) step[1];
            MotionEvent event = MotionEvent.obtain(time, time, (int) step[0], point[0], point[1], 0);
            map.dispatchTouchEvent(event);
            event.recycle();
        }
        Launcher.idle();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        Launcher.idle();
    }

    private Dialog dialog(int message) {
        String text = app.getString(message);
        // The resolved text doubles as the failure message, naming the dialog that never appeared;
        // the dialog is looked up again because the lambda cannot hand it back.
        assertTrue(text, Launcher.idleUntil(() -> Launcher.dialogWith(screen, text) != null));
        return Launcher.dialogWith(screen, text);
    }

    private void saveConfirmed() {
        tap(R.id.btnClose);
        dialog(R.string.registEditConfirmTxt).findViewById(R.id.positiveButton).performClick();
        assertTrue(Launcher.idleUntil(() -> screen.isFinishing()));
    }

    private static byte[] cells(JsonObject area) {
        // The saved map holds one byte per cell, row by row, so cell (x, y) sits at index y * 48 +
        // x on this map.
        return Base64.decode(area.get("area_edit_map").getAsString(), Base64.NO_WRAP);
    }

    private int count(byte[] cells, int code) {
        int count = 0;
        for (byte cell : cells) {
            // Only the low four bits are compared, so 0x8B and 0x0B both count as code 0x0B.
            count += (cell & 0x0F) == code ? 1 : 0;
        }
        return count;
    }

    private static int[] coordinates(JsonObject area, String suffix) {
        int[] edges = new int[4];
        String[] names = {"left", "top", "right", "bottom"};
        for (int i = 0; i < 4; i++) {
            edges[i] = area.get("area_coordinate_" + names[i] + suffix).getAsInt();
        }
        return edges;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Searches the views depth first and returns the first EditText found, or null when there
        // is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anAreaIsFramedRenamedAndSavedFromTheAreaList() throws Exception {
        edit(2);
        // List position 2 is passed as the area number and shown as Area 3; the save stores it
        // under key 13, just as position 0 goes under key 11.
        assertEquals(2, screen.getIntent().getIntExtra(EditAreaActivity.EXTRA_AREA_NO, -1));
        assertEquals("Area 3", Launcher.title(screen));
        // The map lock is taken with the phone's push term id as its token.
        assertEquals(PreferenceStore.loadNotificationTermId(app), robot.lockToken);
        // getImageRect(true) gives inclusive cell indices: cells 7..40 across and 7..32 down.
        assertEquals(new Rect(7, 7, 40, 32), map.getImageRect(true));
        assertEquals(GREEN, pixel(35.5f, 28.5f));

        // Dropping on cell centre 30.5, 25.5 moves the bottom-right corner to cells 30 and 25, so
        // cell 35, 28 falls outside the frame.
        drag(40, 32, 30.5f, 25.5f);
        assertEquals(new Rect(7, 7, 30, 25), map.getImageRect(true));
        assertEquals(GREEN, pixel(20.5f, 16.5f));
        assertNotEquals(GREEN, pixel(35.5f, 28.5f));

        shadowOf(screen).clickMenuItem(R.id.actionRenameArea);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(rename.getWindow().getDecorView()).setText("Kitchen and hall");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        // The new name is cut to its first ten characters, leaving "Kitchen an".
        assertEquals("Kitchen an", Launcher.title(screen));

        saveConfirmed();
        JsonObject area = robot.areas.get("13");
        assertEquals("Kitchen an", area.get("area_name").getAsString());
        assertEquals("1", area.get("specification_mode").getAsString());
        // Saved edges are the rect's cell indices plus one, so 7, 7, 30, 25 becomes 8, 8, 31, 26;
        // the second frame's edges are -1 because there is none.
        assertArrayEquals(new int[]{8, 8, 31, 26}, coordinates(area, ""));
        assertArrayEquals(new int[]{-1, -1, -1, -1}, coordinates(area, "2"));
        byte[] cells = cells(area);
        // Cells 7..30 by 7..25 give 24 x 19 = 456 floor cells inside the frame.
        assertEquals(24 * 19, count(cells, 0x0B));
        // Cell (7, 7) lies inside the frame and is saved as 0x8B, while cell (31, 7), just right
        // of the frame, is saved as 0x8C.
        assertEquals(0x8B, cells[7 * 48 + 7] & 0xFF);
        assertEquals(0x8C, cells[7 * 48 + 31] & 0xFF);
        // The charger cell (5, 20) keeps its raw code 4.
        assertEquals(0x04, cells[20 * 48 + 5]);
        // check_sum is the lowercase hex MD5 of the Base64 text itself; %032x pads the value back
        // to 32 digits when BigInteger drops leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(area.get("area_edit_map").getAsString().getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, area.get("check_sum").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // An empty lock history shows the map lock was released after the save.
        assertTrue(Launcher.idleUntil(() -> HistoryStack.getInstance().getTopIndex() < 0));
    }

    @Test
    public void twoKeepOutFramesAreSavedWithTheFloorLeftToClean() {
        edit(0);
        tap(R.id.buttonKeepOut);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textKeepOutAreaSelectGuide).getVisibility());
        tap(R.id.legendIcon);
        Dialog legend = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.editAreaKeepoutLegend1), ((TextView) legend.findViewById(R.id.Description1_text)).getText());
        legend.dismiss();

        // Moving the top-left corner and then the bottom-right corner gives the first keep-out
        // frame, saved as 10, 8, 21, 19, which covers cells 9..20 by 7..18.
        drag(8, 8, 10, 8);
        drag(40, 32, 20, 18);
        assertEquals(RED, pixel(15.5f, 12.5f));
        tap(R.id.buttonKeepOut2);
        // Only the second frame's top-left corner is dragged. Its saved bottom-right of 41, 33 is
        // the untouched corner 40, 32 plus one.
        drag(8, 8, 29, 20);
        assertEquals(RED, pixel(35.5f, 28.5f));
        assertNotEquals(RED, pixel(30.5f, 12.5f));

        saveConfirmed();
        JsonObject area = robot.areas.get("11");
        assertEquals("2", area.get("specification_mode").getAsString());
        assertArrayEquals(new int[]{10, 8, 21, 19}, coordinates(area, ""));
        assertArrayEquals(new int[]{29, 20, 41, 33}, coordinates(area, "2"));
        byte[] cells = cells(area);
        assertEquals(0x8D, cells[12 * 48 + 15] & 0xFF);
        assertEquals(0x8D, cells[28 * 48 + 35] & 0xFF);
        assertEquals(0x8B, cells[12 * 48 + 30] & 0xFF);
        // The floor holds 38 x 30 cells (5..42 by 5..34). Removing the 12 x 12 and 13 x 14
        // keep-out cells and the charger cell leaves 813 cells coded 0x0B.
        assertEquals(38 * 30 - 12 * 12 - 13 * 14 - 1, count(cells, 0x0B));
    }

    @Test
    public void backPutsTheMapBackAndUnlocks() {
        edit(0);
        AreaModel model = RuloState.getInstance().getNamedDataFor(0);
        drag(40, 32, 20, 20);
        // The drag makes the model's two byte arrays differ, and going back must make them equal
        // again.
        assertFalse(java.util.Arrays.equals(model.getMapData(), model.getMapBytes()));

        // Going back discards the edit: no RESULT_OK is set, the lock is released, and nothing
        // reaches the robot's areas.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertArrayEquals(model.getMapData(), model.getMapBytes());
        assertTrue(Launcher.idleUntil(() -> HistoryStack.getInstance().getTopIndex() < 0));
        assertNotEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(robot.areas.isEmpty());
    }

    @Test
    public void savingIsRefusedNearTheChargerAndForAreasTooSmallOrTooNarrow() {
        edit(0);
        // A frame shrunk to cells 7..15 each way is refused with the size message, which must be
        // closed before the next try.
        drag(40, 32, 15, 15);
        tap(R.id.btnClose);
        dialog(R.string.AreaRoomSizeErrorCleaning).findViewById(R.id.positiveButton).performClick();

        // Stretching to 16, 33 stops the bottom at cell 32, giving a frame of full height but only
        // cells 7..16 wide, which is refused with the same message.
        drag(15, 15, 16, 33);
        assertEquals(new Rect(7, 7, 16, 32), map.getImageRect(true));
        tap(R.id.btnClose);
        dialog(R.string.AreaRoomSizeErrorCleaning).findViewById(R.id.positiveButton).performClick();

        // With the default keep-out frame the charger check fails. Moving the top-left corner lets
        // the checks pass and reach the confirm dialog, which is left unanswered, so no area is
        // saved.
        tap(R.id.buttonKeepOut);
        tap(R.id.btnClose);
        dialog(R.string.ContainChargerError).findViewById(R.id.positiveButton).performClick();
        drag(8, 8, 10, 8);
        tap(R.id.btnClose);
        assertNotNull(dialog(R.string.registEditConfirmTxt));
        assertTrue(robot.areas.isEmpty());
    }

    @Test
    public void aSaveThatFailedCanBeTriedAgain() {
        edit(0);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, the confirmed save shows the network-required dialog instead of
        // finishing the screen.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(R.id.btnClose);
        dialog(R.string.registEditConfirmTxt).findViewById(R.id.positiveButton).performClick();
        dialog(R.string.msg_network_connection_required);
        // Every shown dialog is dismissed so the retried save starts from the editor alone, and
        // then the network is restored.
        for (Dialog failed : ShadowDialog.getShownDialogs()) {
            failed.dismiss();
        }
        shadowOf(network).setActiveNetworkInfo(connected);

        // The second attempt succeeds and stores position 0 under key 11.
        saveConfirmed();
        assertNotNull(robot.areas.get("11"));
    }
}
