package com.zennolor.GRS830.activity.editarea;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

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
 * A signed-in user whose robot has mapped its home, with what the program leaves on the phone before the area and
 * schedule screens open: the start (login by token, push term, devices), the robot selected, and RuloState filled as
 * the top screen's load fills it (the robot, its map, its areas and its schedules), with no map lock held.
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
        PreferenceStore.setFirstBootFlag(app, true);
        PreferenceStore.setLoginConfirmFlag(app, true);
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        Launcher.launch();
        Launcher.next();
        assertTrue(Launcher.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        shadowOf(app).clearNextStartedActivities();
        PreferenceStore.saveSelectedRuloId(app, robot.applianceId);
        TimerManager.getInstance().stop();
        while (HistoryStack.getInstance().getTopIndex() >= 0) {
            HistoryStack.getInstance().pop();
        }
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
}
