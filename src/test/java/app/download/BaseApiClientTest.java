/*
 * Runs the real API classes against CloudServer, started and reset before each test, with one user
 * added. The tests check that error replies become ApiException with status, code, message and
 * URL, that login stores a token the server knows until logout, that a live map fetched after a
 * start command decodes to the robot's size and charger cell, and that overlapping connections of
 * both clients leave no wake lock held.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.net.HttpURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import app.api.ApiException;
import app.api.LoginApi;
import app.api.LogoutApi;
import app.api.RuloApi;
import app.api.VersionApi;
import app.evvimex.CellType;
import app.evvimex.MapData;
import app.map.data.CleaningCommand;
import app.map.data.MapPayload;
import app.map.data.RealtimeFrame;
import app.model.AuthType;
import app.model.LoginRequest;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;
import rulo.state.RuloState;

/**
 * What the service layer's HTTP client makes of the cloud's answers: error replies, the atkn cookie, gzip bodies.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApiClientTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState cloud;
    private CloudState.User user;

    @Before
    public void setUp() {
        CloudServer.start();
        CloudServer.reset();
        cloud = CloudServer.state();
        user = cloud.addUser("owner@example.com", "secret-01");
    }

    /**
     * Builds an ID and password login for the user from setUp; only the password varies between
     * calls.
     */
    private LoginRequest login(String password) {
        LoginRequest request = new LoginRequest(AuthType.ID_PASSWORD);
        request.userId = user.id;
        request.password = password;
        return request;
    }

    /**
     * Returns the ApiException the call throws; a call that returns normally fails the test, and
     * any other exception propagates unchanged.
     */
    private static ApiException failure(Runnable call) {
        try {
            call.run();
        } catch (ApiException e) {
            return e;
        }
        fail("the call succeeded");
        return null;
    }

    @Test
    public void errorRepliesReachTheAppAsApiExceptions() {
        ApiException unauthorized = failure(() -> new LoginApi(app).postLogin(login("wrong")));
        assertEquals(401, unauthorized.getStatusCode());
        assertEquals("AC401", unauthorized.getErrorCode());
        assertEquals("The ID or the password is wrong.", unauthorized.getMessage());

        // A withdrawn account is refused with 403 even with its correct password.
        user.withdrawn = true;
        assertEquals(403, failure(() -> new LoginApi(app).postLogin(login("secret-01"))).getStatusCode());

        // Setting a maintenance URL makes the version check fail with 503, and the exception
        // carries that URL.
        cloud.maintenanceUrl = CloudServer.BASE_URL + "pages/maintenance.html";
        ApiException maintenance = failure(() -> new VersionApi(app).fetchVersion());
        assertEquals(503, maintenance.getStatusCode());
        assertEquals(cloud.maintenanceUrl, maintenance.getUrl());
    }

    @Test
    public void loginKeepsTheCookieTokenUntilLogout() {
        new LoginApi(app).postLogin(login("secret-01"));
        // The token the client saved after login must be a live session on the server.
        String token = PreferenceStore.loadAccessToken(app);
        assertTrue(cloud.hasSession(token));

        new LogoutApi(app).postLogout();
        assertFalse(cloud.hasSession(token));
        // After logout the old token no longer authorizes calls, so an owner info fetch gets 401.
        assertEquals(401, failure(() -> new RuloApi(app).fetchOwnerInfo()).getStatusCode());
    }

    @Test
    public void liveMapComesGzippedAndDecodesToTheRobotsRoom() {
        CloudState.Robot robot = cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        // Logs in directly on the server and stores that token, so the API calls below are
        // authorized without going through LoginApi.
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
        RuloState.getInstance().setRuloId(robot.applianceId);
        CleaningCommand start = new CleaningCommand();
        start.setRuloId(robot.applianceId);
        start.setInstructionStatus(1);
        start.setCleaningMode(1);
        new RuloApi(app).postOperation(start);
        new RuloApi(app).fetchBodyStatus(robot.applianceId); // the robot takes the command

        // The first realtime frame is decoded with its own frame type.
        MapPayload payload = new RuloApi(app).fetchEvviMex(0);
        RealtimeFrame frame = payload.realtimeMaps.get(0);
        MapData map = new MapData(frame.evviMex, frame.rmapFrameType);
        assertEquals(robot.width, map.getUpdateWidth());
        assertEquals(robot.height, map.getUpdateHeight());
        // Cells run row by row, so the charger at (x, y) sits at y * width + x; e.g. width 20 and
        // a charger at (3, 2) give index 43.
        assertEquals(CellType.CHARGER, map.getCellList().get(robot.chargerY * robot.width + robot.chargerX));
    }

    @Test
    public void overlappingCallsOfBothClientsLetTheWakeLockGo() {
        // Both clients open a connection before either releases, so their wake lock use overlaps.
        BaseApiClient primary = BaseApiClient.createPrimary();
        BaseApiClient secondary = BaseApiClient.createSecondary();
        HttpURLConnection first = primary.acquireConnection(app, "versions");
        HttpURLConnection second = secondary.acquireConnection(app, "versions");
        primary.releaseWakeLock(first);
        secondary.releaseWakeLock(second);
        // The check looks at the latest wake lock Robolectric recorded.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
