/*
 * Drives BaseActivity's error dialog with real failures. Each test runs a BaseTask on a
 * ServerMaintenanceActivity whose background work makes one failing call to the cloud server or
 * throws, then finds the dialog by its message and presses or reads its positive button. Before
 * each test, setUp resets the server and gives it one user and one robot, R0001. loggedIn saves
 * that user's token, so later calls go out logged in. The tests check the screen each error leads
 * to, the saved robot selection, or the button's label.
 */
package com.zennolor.GRS830.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.apptopmenu.AppTopActivity;
import com.zennolor.GRS830.activity.login.NonLoginTopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;

import app.api.DeviceRegistrar;
import app.api.RuloApi;
import app.exception.ScheduleException;
import app.lock.BaseTask;
import app.map.data.SelectRuloRequest;
import app.model.ApplianceInfo;
import app.util.PreferenceStore;
import cloud.CloudServer;
import cloud.CloudState;

/**
 * A task's failure, broadcast by BaseAsyncTask, reaches the screen's error dialog (BaseActivity.showErrorDialog), one
 * branch a kind of failure, with the cloud stand-in giving the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityErrorDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudState cloud;
    private CloudState.User user;
    private BaseActivity screen;

    @Before
    public void setUp() {
        CloudServer.start();
        CloudServer.reset();
        cloud = CloudServer.state();
        user = cloud.addUser("owner@example.com", "secret-01");
        cloud.addRobot(user, "R0001", "Living room", "MC-RSF1000");
        // All tasks run on this screen, and dialogs are looked for only among those it owns.
        screen = (BaseActivity) Launcher.start(new Intent(app, ServerMaintenanceActivity.class));
    }

    private void loggedIn() {
        // The token comes from cloud.login for the test user and is saved with an expiry string.
        PreferenceStore.saveAccessToken(app, cloud.login(user), "Fri, 01-Jan-2038 00:00:00 GMT");
    }

    /** Runs a task on the screen whose work fails as the call does, and returns its error dialog's button. */
    private Button failing(Runnable call, String message) {
        // Only the failure matters, so the task returns null and onPostResult does nothing.
        screen.executeTask(new BaseTask<Void, Void, Void>(screen, false) {
            @Override
            protected Void runInBackground(Void unused) {
                call.run();
                return null;
            }

            @Override
            protected void onPostResult(Void unused) {
            }
        });
        // A deleted device's dialog shows at once; its button comes when the robots have been reloaded.
        assertTrue(message, Launcher.idleUntil(() -> Launcher.dialogWith(screen, message) != null
                && Launcher.dialogWith(screen, message).findViewById(R.id.positiveButton).isShown()));
        // dialogWith scans the shown dialogs again and finds the same one the wait found.
        return Launcher.dialogWith(screen, message).findViewById(R.id.positiveButton);
    }

    @Test
    public void unauthorizedOpensNonLoginTop() {
        // This test does not call loggedIn, and the dialog shows the code AC401.
        failing(() -> new RuloApi(screen).fetchOwnerInfo(), "(error code: AC401)").performClick();
        assertEquals(NonLoginTopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletedDeviceReloadsTheRobotsAndGoesToTheTop() {
        loggedIn();
        SelectRuloRequest removed = new SelectRuloRequest();
        // Only R0001 was added, so this id is unknown to the server.
        removed.setSelectRuloId("R0009");
        failing(() -> new RuloApi(screen).selectRulo(removed), app.getString(R.string.device_deleted_dialog_message)).performClick();
        assertEquals(AppTopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Besides going to the top, pressing the button leaves the saved robot selection empty.
        assertEquals("", PreferenceStore.loadSelectedRuloId(app));
    }

    @Test
    public void apiErrorShowsTheServersMessageAndCode() {
        loggedIn();
        // The server's message and its code are joined by a newline in one dialog text.
        Button confirm = failing(() -> new RuloApi(screen).fetchAreaData("R0001", "19"), "No area 19\n(error code: CS106)");
        // The button label depends on the error: this error gets the confirm label, and the
        // registration error below gets the go-back label.
        assertEquals(app.getString(R.string.btnConfirm), confirm.getText().toString());

        ApplianceInfo unknown = new ApplianceInfo();
        unknown.hashedGuid = "not-online";
        Button back = failing(() -> new DeviceRegistrar(screen).registerDevice(unknown), "(error code: CS112)");
        assertEquals(app.getString(R.string.btnGoBack), back.getText().toString());
    }

    @Test
    public void noNetworkShowsTheClientsMessage() {
        loggedIn();
        // With no active network, the dialog shows the app's own message rather than a server
        // code.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNotNull(failing(() -> new RuloApi(screen).fetchOwnerInfo(), app.getString(R.string.msg_network_connection_required)));
    }

    @Test
    public void certificateAndOtherFailuresShowTheirDialogs() {
        SSLHandshakeException handshake = new SSLHandshakeException("untrusted");
        // The certificate dialog is reached through two causes: ScheduleException wraps the
        // handshake failure, which wraps the CertificateException.
        handshake.initCause(new CertificateException("untrusted"));
        failing(() -> {
            throw new ScheduleException("handshake", handshake);
        }, app.getString(R.string.dialogMsgErrorCertificate));
        failing(() -> {
            // Any other exception shows the system_error message.
            throw new IllegalStateException("fault");
        }, app.getString(R.string.system_error));
    }
}
