package com.zennolor.GRS830.activity.editarea;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.zennolor.GRS830.Launcher;

import org.robolectric.RuntimeEnvironment;

import app.api.RuloApi;
import app.lock.TimerManager;
import app.map.data.CellExclusion;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import rulo.state.HistoryStack;
import rulo.state.RuloState;

/**
 * A signed-in user whose robot has mapped its home (48 x 40 cells: a room walled from (4, 4) to (43, 35) with unexplored
 * cells round it, the charging stand at (5, 20)), with what the program
 * leaves on the phone before the area and schedule screens open: the start (login by token, push term, devices), the
 * robot selected, and RuloState filled as the top screen's load fills it (the robot, its map, its areas and its
 * schedules), with no map lock held.
 */
public final class MapOwner {

    private MapOwner() {
    }

    public static CloudState.Robot signIn(String model) {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer.start();
        CloudServer.reset();
        CloudState cloud = CloudServer.state();
        CloudState.User user = cloud.addUser("owner@example.com", "secret-01");
        CloudState.Robot robot = cloud.addRobot(user, "R0001", "Living room", model);
        robot.chargerX = 5;
        for (int y = 0; y < robot.height; y++) {
            for (int x = 0; x < robot.width; x++) {
                boolean outside = x < 4 || y < 4 || x > robot.width - 5 || y > robot.height - 5;
                boolean wall = x == 4 || y == 4 || x == robot.width - 5 || y == robot.height - 5;
                robot.cells[y * robot.width + x] = (byte) (outside ? 0 : wall ? 7 : 1);
            }
        }
        robot.cells[robot.chargerY * robot.width + robot.chargerX] = 4;
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        Launcher.launch();
        Launcher.next();
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        shadowOf(app).clearNextStartedActivities();
        PreferenceStore.saveSelectedRuloId(app, robot.applianceId);
        release();
        RuloState.getInstance().setRuloId(robot.applianceId);
        load();
        return robot;
    }

    /** The robot's map, areas and schedules read into RuloState, as the top screen's load does. */
    public static void load() {
        RuloApi api = new RuloApi(RuntimeEnvironment.getApplication());
        RuloState state = RuloState.getInstance();
        state.setCurrentData(api.fetchMapInfo(state.getRuloId(), -1));
        state.getCurrentData().setMapDataGet(true);
        state.resetAllChannels();
        CellExclusion areas = api.searchAllAreas();
        state.setExclusionExtendedCell(areas.getExclusionExtendedCell());
        api.syncAreas(areas.getAreaEditStatuses());
        state.setCallbacks(api.fetchSchedule(state.getRuloId()));
    }

    /** No map lock left behind: the lock check stopped and the lock history emptied (they outlive a test). */
    public static void release() {
        TimerManager.getInstance().stop();
        while (HistoryStack.getInstance().getTopIndex() >= 0) {
            HistoryStack.getInstance().pop();
        }
    }

    /** An area saved on the robot (seen by the app's next load): the cells of the frame (left..right, top..bottom) cleaned. */
    public static void savedArea(CloudState.Robot robot, int slot, String name, int left, int top, int right, int bottom) {
        byte[] cells = new byte[robot.width * robot.height];
        for (int y = 0; y < robot.height; y++) {
            for (int x = 0; x < robot.width; x++) {
                int code = robot.cells[y * robot.width + x];
                boolean inFrame = x >= left && x <= right && y >= top && y <= bottom;
                cells[y * robot.width + x] = (byte) (code == 1 ? 0x80 | (inFrame ? 0x0B : 0x0C) : code);
            }
        }
        JsonObject area = new JsonObject();
        area.addProperty("area_name", name);
        area.addProperty("specification_mode", "1");
        area.addProperty("area_edit_map", Base64.encodeToString(cells, Base64.NO_WRAP));
        area.addProperty("map_horizontal_size", robot.width);
        area.addProperty("map_vertical_size", robot.height);
        area.addProperty("area_coordinate_left", left + 1);
        area.addProperty("area_coordinate_top", top + 1);
        area.addProperty("area_coordinate_right", right + 1);
        area.addProperty("area_coordinate_bottom", bottom + 1);
        for (String edge : new String[]{"left2", "top2", "right2", "bottom2"}) {
            area.addProperty("area_coordinate_" + edge, -1);
        }
        robot.areas.put(String.valueOf(slot + 10), area);
        robot.areaUpdated.put(String.valueOf(slot + 10), "2020-01-01T00:00:00");
    }

    /** The screen that was started for a result has finished: its result reaches the screen that started it. */
    public static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Launcher.idle();
    }
}
