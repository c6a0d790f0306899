/*
 * Drives the smart speaker screens against the local cloud server. Each test signs in an owner of
 * one MC-RSF1000 robot through SideMenu.start, opens the assistant list from the side menu and
 * waits for its single row. The assistant's page is then started by hand from the intent the list
 * asked for with a result. The link state lives in the cloud user's linkedSpeakerServices, which
 * the test writes directly. Stopping the server tells a guide opened from the cache apart from a
 * failed download.
 */
package com.zennolor.GRS830.activity.settingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.GRS830.Launcher;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.mydevice.DeviceSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cloud.CloudServer;

/**
 * The smart speaker screens from the top screen's side menu: the list of assistants with their link state
 * (SmartSpeakerSettingActivity) and one assistant's page (SmartSpeakerRegisterActivity): its app and its guide PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSpeakerRegisterActivityTest {

    /**
     * viewedPdf maps this URI to cacheDir/smart_speaker_guide_cache/MC-RSF1000.pdf, because there
     * is no leading cache/ segment to strip. It also checks that FileProvider builds this same URI
     * for that file.
     */
    private static final String GUIDE = "content://com.zennolor.GRS830.fileprovider/smart_speaker_guide_cache/MC-RSF1000.pdf";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The side menu's intent is started as the real list screen.
     */
    private SmartSpeakerSettingActivity setting() {
        SmartSpeakerSettingActivity setting = (SmartSpeakerSettingActivity) Launcher.start(
                SideMenu.tap(SideMenu.start("MC-RSF1000"), R.id.menuSmartSpeakerSetting));
        // Waiting for a count of exactly one makes sure the list is filled before row 0 is read.
        assertTrue(Launcher.idleUntil(() -> list(setting).getCount() == 1));
        return setting;
    }

    private static ListView list(SmartSpeakerSettingActivity setting) {
        return setting.findViewById(R.id.appListView);
    }

    /**
     * Builds row 0 from the adapter with no recycled view, so the text comes from the adapter's
     * current data.
     */
    private static String linkState(SmartSpeakerSettingActivity setting) {
        ListView list = list(setting);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.linkText)).getText().toString();
    }

    /** The owner links the assistant in the assistant's own app. */
    private static void linkAssistant() {
        // Changes only the server's state. The entry is the app's serviceNameGoogle text, so the
        // link is tied to that resource's value.
        CloudServer.state().users.get("owner@example.com").linkedSpeakerServices.add(
                RuntimeEnvironment.getApplication().getString(R.string.serviceNameGoogle));
    }

    /** Taps the assistant's row of the list and opens its page as the list asks for it. */
    private SmartSpeakerRegisterActivity register(SmartSpeakerSettingActivity setting) {
        // Picking row 0 starts the page for a result, and the list's shadow records that request.
        DeviceSetup.pick(list(setting), 0);
        ShadowActivity.IntentForResult asked = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(SmartSpeakerRegisterActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Drops the same start from the application's queue, so later getNextStartedActivity calls
        // see only what the page itself starts.
        shadowOf(app).getNextStartedActivity();
        SmartSpeakerRegisterActivity register = (SmartSpeakerRegisterActivity) Launcher.start(asked.intent);
        // Lets the page finish loading, so a link made before this call is already on it.
        Launcher.idle();
        return register;
    }

    @Test
    public void linkMadeInTheAssistantShowsOnItsPageAndBackInTheList() {
        SmartSpeakerSettingActivity setting = setting();
        // The link is made after the list has loaded, so the list still shows it as not linked.
        assertEquals(app.getString(R.string.smartSpeakerNotLinked), linkState(setting));

        linkAssistant();
        SmartSpeakerRegisterActivity register = register(setting);
        assertEquals(app.getString(R.string.smartSpeakerLinked),
                ((TextView) register.findViewById(R.id.linkText)).getText().toString());
        assertEquals("MC-RSF1000", ((TextView) register.findViewById(R.id.supportModels)).getText().toString());

        // Back finishes the page with RESULT_OK.
        DeviceSetup.tap(register.findViewById(R.id.btnBack));
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Robolectric does not hand results back by itself. receiveResult gives the page's result
        // to the list, matched by the page's request intent, and only then does row 0 show linked.
        shadowOf(setting).receiveResult(register.getIntent(), Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals(app.getString(R.string.smartSpeakerLinked), linkState(setting));
    }

    @Test
    public void launchOpensTheAssistantOrElseItsStorePage() {
        // First tap: no app is installed for the assistant's package, so the app falls back to the
        // package's Play Store page.
        SmartSpeakerRegisterActivity register = register(setting());
        String assistant = app.getString(R.string.packageNameGoogle);
        DeviceSetup.tap(register.findViewById(R.id.launchAppButton));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + assistant, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        ComponentName main = new ComponentName(assistant, assistant + ".MainActivity");
        // Registers a MAIN/LAUNCHER activity for the package, so the second tap finds the
        // installed app and starts it instead of the store.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        DeviceSetup.tap(register.findViewById(R.id.launchAppButton));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void guideIsDownloadedOnceThenOpenedFromTheCache() {
        SmartSpeakerRegisterActivity register = register(setting());
        DeviceSetup.tap(register.findViewById(R.id.helpTextView));
        // The served file's body holds its path on the server, so this content shows that the PDF
        // came from the cloud.
        assertTrue(SideMenu.viewedPdf(GUIDE).contains("files/10301000_v1.pdf"));

        // With the server down, the same content can only come from the file cached by the first
        // tap.
        CloudServer.stop();
        DeviceSetup.tap(register.findViewById(R.id.helpTextView));
        assertTrue(SideMenu.viewedPdf(GUIDE).contains("files/10301000_v1.pdf"));
    }

    @Test
    public void failedGuideDownloadShowsTheError() {
        SmartSpeakerRegisterActivity register = register(setting());
        // Stopping the server before the first tap leaves nothing cached to fall back on.
        CloudServer.stop();
        DeviceSetup.tap(register.findViewById(R.id.helpTextView));
        String message = app.getString(R.string.msg_could_not_acquire);
        assertTrue(Launcher.idleUntil(() -> Launcher.dialogWith(register, message) != null));
        // After the failure no viewer was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
