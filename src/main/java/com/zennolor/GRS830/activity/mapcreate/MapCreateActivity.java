/*
 * Runs a step-by-step device setup over Bluetooth LE. It shows one numbered screen at a time with
 * a toolbar progress bar, and moves through scanning, connecting, reading device data, Wi-Fi
 * setup, registration, map creation and map range steps. Each request method starts one
 * asynchronous operation on the shared BleDeviceController and, when that start succeeds, records
 * the matching SetupStep; a failed start usually resets step and mode to NONE and may disconnect
 * or change screens. Within this class the controller is only assigned in search(), so the other
 * request methods depend on search() having run first. Setup step, setup mode, the rulo info
 * record and the sync flag are shared state, each guarded by its own lock object, while the
 * package-private show and post helpers carry updates to the UI thread through small runnables
 * bound to this activity.
 */
package com.zennolor.GRS830.activity.mapcreate;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import app.area.BaseFragment;
import app.ble.BleDeviceController;
import app.ble.CipherType;
import app.ble.WifiNetwork;
import app.devicesetup.RepairRuloFragment;
import app.devicesetup.state.SetupMode;
import app.devicesetup.state.SetupStep;
import app.map.data.LabelCollection;
import app.mapcreate.ui.BluetoothConnectFragment;
import app.mapcreate.ui.BluetoothDisconnectWaitingFragment;
import app.mapcreate.ui.BluetoothRetryFragment;
import app.mapcreate.ui.BluetoothSettingCompleteFragment;
import app.mapcreate.ui.BtConnectSettingCompleteFragment;
import app.mapcreate.ui.LicenseFragment;
import app.mapcreate.ui.MapCreateManageFragment;
import app.mapcreate.ui.MapCreateTopFragment;
import app.mapcreate.ui.MapRangeFailureFragment;
import app.mapcreate.ui.MapRangeFragment;
import app.mapcreate.ui.MapRangeSuccessFragment;
import app.mapcreate.ui.MapRangeWaitingFragment;
import app.mapcreate.ui.RegistrationStatusFragment;
import app.mapcreate.ui.ResponseWaitFragment;
import app.mapcreate.ui.RuloBluetoothFragment;
import app.mapcreate.ui.WifiFailedFragment;
import app.mapcreate.ui.WifiRouterSelectFragment;
import app.mapcreate.ui.WifiSettingFragment;
import app.mapcreate.ui.WifiSettingFragment2;
import app.model.ApRuleInfo;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;
import evvimex.EvviMexFragment;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class MapCreateActivity extends FragmentHostActivity {

    static final String TAG = "MapCreateActivity";


    final AtomicBoolean searching = new AtomicBoolean(false);

    /**
     * Read once in onCreate from the launching intent; false when the extra is absent.
     */
    private boolean fromChangeRouter = false;
    /**
     * Static, so the choice is shared by every instance of this activity. True makes screen 3 a
     * RuloBluetoothFragment and makes setSsidPskSetup send the device info fields; false makes
     * screen 3 a WifiSettingFragment and sends the SSID, PSK and certificate stored in
     * preferences.
     */
    public static boolean wifiModeOn = true;
    public static boolean skipBluetoothEnableRequest = false;

    /**
     * Assigned in onCreateCustomActionBarLayout; createFragment dereferences it for every screen,
     * so the custom toolbar must exist before the first screen is built.
     */
    ProgressBar progressBar = null;

    /**
     * Taken from the application in search() and dropped in releaseResources; most request methods
     * dereference it without a null check.
     */
    BleDeviceController bleController = null;

    /**
     * Read and written only under setupStepLock through getSetupStep and setSetupStep, so it may
     * be used from different threads.
     */
    private SetupStep setupStep = SetupStep.NONE;
    private final Object setupStepLock = new Object();
    /**
     * Guarded the same way by setupModeLock through getSetupMode and setSetupMode.
     */
    private SetupMode setupMode = SetupMode.NONE;
    private final Object setupModeLock = new Object();
    boolean mapStartPending = false;

    /**
     * Created once in onCreate. clearRuloInfo nulls its fields but keeps the object, and
     * getRuloInfo returns this same instance, so holders of it see later changes.
     */
    private ApRuleInfo ruloInfo = null;
    private final Object ruloInfoLock = new Object();
    /**
     * Set by requestSsidList only when the caller passes true and the read starts; cleared by
     * postNotifyFragmentCancel.
     */
    boolean pendingSettingResult = false;

    /**
     * Holds the id, name and address given to setDeviceInfo; releaseResources sets the reference
     * to null, which is why clearDeviceInfo checks it first.
     */
    private RegInfo deviceInfo = null;
    private WifiNetwork[] networks = null;
    private String ssid = null;
    String psk = null;
    String cert = null;
    String labelText = null;
    String valueText = null;

    /**
     * Guards stopSearchConnect against running twice; it is set there and not cleared anywhere in
     * this class.
     */
    boolean stopping = false;

    /**
     * Bound to the main looper, so every runnable posted here, including the 90-second connect
     * timeout, runs on the UI thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * These runnables are created once and reused, so removeCallbacks in onDestroy and
     * cancelConnectTimer can cancel exactly the instances that were posted.
     */
    private Runnable stopSearchRunnable = new StopSearchConnectRunnable(MapCreateActivity.this);
    Runnable backScreenRunnable = new BackScreenOnStopSearchRunnable(MapCreateActivity.this);
    private Runnable timeoutRunnable = new SearchConnectTimerExpireRunnable(MapCreateActivity.this);

    /**
     * Busy flag for the BLE link. cancelSetup, cancelMapRange, onDisconnect, disconnectBle and
     * releaseResources all set it back to false under syncLock.
     */
    private boolean syncFlag = false;
    private final Object syncLock = new Object();

    /**
     * Intent held back by launchIntent on Android 10 and later while the app has no foreground
     * activity; onResume retries it and then clears it.
     */
    private Intent pendingIntent = null;
    /**
     * Taken from the last intent launched. When true, releaseResources leaves the application's
     * Bluetooth control in place instead of releasing it.
     */
    private boolean repairFromBluetooth = false;

    /**
     * Created in onCreate and reused: setMapLabels pushes labels into its view model, and
     * stopPollingIfNeeded checks whether it is resumed.
     */
    private EvviMexFragment evviMexFragment = null;

    /**
     * One-shot timer for the next map data poll; it is replaced each time a poll is scheduled.
     */
    private Timer pollingTimer = null;


    public SetupMode getSetupMode() {
        synchronized (setupModeLock) {
            return setupMode;
        }
    }

    public EvviMexFragment getEvviMexFragment() {
        return evviMexFragment;
    }
    
    public void setSetupMode(SetupMode mode) {
        synchronized (setupModeLock) {
            setupMode = mode;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // An absent extra yields false.
        fromChangeRouter = getIntent().getBooleanExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP2", false);

        // These objects must exist before any step runs, because setRuloInfo, setDeviceInfo and
        // setMapLabels dereference them directly.
        ruloInfo = new ApRuleInfo();
        deviceInfo = new RegInfo(this);
        evviMexFragment = EvviMexFragment.newInstance();

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public void onDestroy() {
        AppLogger.logVerbose(TAG, "onDestroy START");
        super.onDestroy();

        // Releases the controller and its listener first, then removes the pending timeout and
        // stop-search callbacks from the main handler.
        releaseResources();
        cancelConnectTimer();
        uiHandler.removeCallbacks(stopSearchRunnable);
        uiHandler.removeCallbacks(backScreenRunnable);

        AppLogger.logVerbose(TAG, "onDestroy END");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Delivers an intent that launchIntent held back while the app was in the background.
        // launchIntent is called again, so it re-checks the foreground state and reads the repair
        // flag before starting.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && pendingIntent != null) {
            launchIntent(pendingIntent);
            pendingIntent = null;
        }
    }

    @Override
    public void onStop() {
        AppLogger.logVerbose(TAG, "onStop START");
        super.onStop();

        // Leaving the activity during the MAP_DATA step writes drive data "0" to the device.
        if (getSetupStep() == SetupStep.MAP_DATA) {
            setDriveData("0");
        }

        AppLogger.logVerbose(TAG, "onStop END");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onRestoreInstanceState START");
        super.onRestoreInstanceState(savedInstanceState);

        // Only when restoring from saved state: screens 1, 9, 15, 16, 18, 19 and 20 pass silently,
        // while any other screen shows the Bluetooth disconnect dialog.
        if (savedInstanceState != null) {
            switch (getCurrentFragmentNumber()) {
                case 1:
                case 9:
                case 15:
                case 16:
                case 18:
                case 19:
                case 20:
                    break;
                default:
                    AppUtils.createBluetoothDisconnectDialog(this).show();
                    break;
            }
        }
    }

    @Override
    protected void onInitViews() {
        // Base-class hook. Only on screen 13, and only when the fragment really is a
        // MapCreateManageFragment, it writes drive data "0" and shows that screen's completion
        // confirmation dialog.
        switch (getCurrentFragmentNumber()) {
            case 13:
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof MapCreateManageFragment) {
                    setDriveData("0");
                    MapCreateManageFragment mapCreateManageFragment = (MapCreateManageFragment) fragment;
                    mapCreateManageFragment.showCompleteConfirmationDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLoadData() {
        // Same check as onInitViews: on screen 13 with a MapCreateManageFragment it writes drive
        // data "0", but shows the close dialog instead.
        switch (getCurrentFragmentNumber()) {
            case 13:
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof MapCreateManageFragment) {
                    setDriveData("0");
                    MapCreateManageFragment mapCreateManageFragment = (MapCreateManageFragment) fragment;
                    mapCreateManageFragment.showCloseDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onReleaseData() {
        // On the top screen this hook opens screen 16, which createFragment builds as the license
        // screen.
        switch (getCurrentFragmentNumber()) {
            case 1:
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof MapCreateTopFragment) {
                    switchFragment(16);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void exitScreen() {
        // Chooses back or exit behavior per screen. Screen 8 stays put once the machine is
        // registered; otherwise it cancels the whole setup, as screens 3, 4 and 6 do. Screens 9,
        // 11 to 15 and 18 to 20 ignore the request. Screen 10 returns to router selection on
        // screen 4, and screen 17 cancels the map range flow. Screen 16 and every unlisted number,
        // such as 1, 2 and 5, end in the base class handling.
        switch (getCurrentFragmentNumber()) {
            case 8:
                if (getSetupStep() == SetupStep.REGISTERED_MACHINE) {
                    break;
                }
                // falls through to cancel the setup
            case 3:
            case 4:
            case 6:
                cancelSetup();
                break;
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
                break;
            case 10:
                goToFragment(4);
                break;
            case 16:
                goToFragment(16);
                // falls through to the default handling
            default:
                super.exitScreen();
                break;
            case 17:
                cancelMapRange();
                break;
        }
    }

    @Override
    protected void onRequestError(Exception e) {
        // Errors reach the current screen only when it is a BaseFragment; otherwise they are
        // dropped.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onError(e);
        }
    }

    @Override
    protected int getInitialFragmentNumber() {
        // Setup always starts on screen 1, the top screen.
        return 1;
    }

    @Override
    public Fragment createFragment(int position) {
        AppLogger.logVerbose(TAG, "getFragment START");

        Fragment fragment = null;
        int progress = 0;

        switch (position) {
            case 1:
                fragment = new MapCreateTopFragment();
                progress = 10;
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(true);
                setToolBarTitle(getString(R.string.labelTop));
                setCompleteButtonVisible(false);
                setVersionVisible(true);
                break;
            case 2:
                fragment = new BluetoothRetryFragment();
                progress = 70;
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelStep2Action));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 3:
                // The screen 3 content depends on the static wifiModeOn. True gives the Bluetooth
                // screen at progress 80; false gives the Wi-Fi setting screen at 110, the same
                // fragment and value as screen 6.
                if (wifiModeOn) {
                    AppLogger.logVerbose(TAG, "mIsNewSetting true");
                    fragment = new RuloBluetoothFragment();
                    progress = 80;
                } else {
                    AppLogger.logVerbose(TAG, "mIsNewSetting false");
                    fragment = new WifiSettingFragment();
                    progress = 110;
                }
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelStep2Action));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 4:
                fragment = new WifiRouterSelectFragment();
                setBackButtonVisible(true);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelStep2Action));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                progress = 90;
                break;
            case 5:
                fragment = new WifiSettingFragment2();
                setBackButtonVisible(true);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelStep2Action));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                progress = 90;
                break;
            case 6:
                fragment = new WifiSettingFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelStep2Action));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                progress = 110;
                break;
            case 8:
                fragment = new RegistrationStatusFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelStep2Action));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                progress = 130;
                break;
            case 9:
                fragment = new BtConnectSettingCompleteFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelStep2Action));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                progress = 130;
                break;
            case 10:
                fragment = new WifiFailedFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelStep2Action));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                progress = 120;
                break;
            case 11:
                fragment = new BluetoothConnectFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelBtConnect));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 12:
                fragment = new ResponseWaitFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelResponseWait));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 13:
                fragment = new MapCreateManageFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(true);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelMapCreate));
                setCompleteButtonVisible(true);
                setVersionVisible(false);
                break;
            case 14:
                fragment = new BluetoothDisconnectWaitingFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelBtDisConnect));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 15:
                fragment = new BluetoothSettingCompleteFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelMapCreateFinish));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 16:
                fragment = new LicenseFragment();
                setBackButtonVisible(true);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.mapCopyright));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 17:
                fragment = new MapRangeFragment();
                setBackButtonVisible(true);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelMapRange));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 18:
                fragment = new MapRangeWaitingFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelMapRangeWaiting));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 19:
                fragment = new MapRangeSuccessFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelMapRangeSuccess));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
            case 20:
                fragment = new MapRangeFailureFragment();
                setBackButtonVisible(false);
                setHelpButtonVisible(false);
                setLicenseButtonVisible(false);
                setToolBarTitle(getString(R.string.labelMapRangeFailure));
                setCompleteButtonVisible(false);
                setVersionVisible(false);
                break;
        }

        // Runs for every number, so progressBar must already be set by
        // onCreateCustomActionBarLayout.
        progressBar.setProgress(progress);

        AppLogger.logVerbose(TAG, "getFragment END");
        return fragment;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_progress_mapcreate;
    }

    @Override
    public void onCreateCustomActionBarLayout(View customActionBar) {
        AppLogger.logVerbose(TAG, "onCreateCustomActionBarLayout START");
        progressBar = customActionBar.findViewById(R.id.progressBar);
        // The bar starts invisible. Its maximum of 150 is the scale for the progress values chosen
        // in createFragment.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setMax(150);
        AppLogger.logVerbose(TAG, "onCreateCustomActionBarLayout END");
    }

    public boolean needsWifiSetup() {
        // Always true for this activity.
        return true;
    }

    public boolean isLocationEnabled() {
        return AppUtils.isLocationEnabled(this);
    }

    public void openLocationSettings() {
        AppUtils.showLocationSettingDialog(this);
    }

    /**
     * Starts a BLE scan. On the first call it has the application release its Bluetooth control,
     * takes a fresh controller and binds a BtResultHandler to this activity; later calls reuse
     * that controller. A started scan arms the 90-second timeout and enters SEARCH. A failed start
     * resets step and mode to NONE and returns false.
     */
    public boolean search() {
        AppLogger.logVerbose(TAG, "search START");

        boolean result = false;

        if(bleController == null) {
            PanaRuloApplication application = (PanaRuloApplication) getApplication();
            application.releaseBtControl();
            bleController = application.getBtControl();
            bleController.setResultListener(new BtResultHandler(this));
        }

        result = bleController.startScan();

        if(result) {
            scheduleTimeout();
            setSetupStep(SetupStep.SEARCH);
        } else {
            setSetupStep(SetupStep.NONE);
            setSetupMode(SetupMode.NONE);
        }

        AppLogger.logVerbose(TAG, "search END");

        return result;
    }

    /**
     * Starts an asynchronous connect on the existing controller. Success enters CONNECT; failure
     * reports connect error 1 to the UI.
     */
    public void onSearchSuccess() {
        AppLogger.logVerbose(TAG, "connect START");

        Boolean result = false;

        result = bleController.connectAsync();

        if(result) {
            setSetupStep(SetupStep.CONNECT);
        } else {
            // A value of 1 also resets step and mode to NONE; see showConnectError.
            showConnectError(1);
        }

        AppLogger.logVerbose(TAG, "connect END");
    }

    /**
     * Removes any pending timeout before posting, so only one timeout is armed. It fires after
     * 90000 ms, that is 90 seconds, unless cancelConnectTimer runs first.
     */
    private void scheduleTimeout() {
        cancelConnectTimer();

        uiHandler.postDelayed(timeoutRunnable, 90000);
    }

    final void cancelConnectTimer() {
        uiHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Requests the device MAC address. If the read cannot start, disconnect tears down the link
     * and resets all state, and the current screen is notified with a null title.
     */
    final void requestMacAddr() {
        AppLogger.logVerbose(TAG, "getMacAddr START");

        Boolean result = false;

        result = bleController.startReadMacAddrAsync();
        if(result) {
            setSetupStep(SetupStep.GET_MAC_ADDR);
        }else {
            disconnect();

            postNotifyFragment(null);
        }

        AppLogger.logVerbose(TAG, "getMacAddr END");
    }

    /**
     * Nulls the fields but keeps the object; the null check covers the state after
     * releaseResources.
     */
    private void clearDeviceInfo() {

        if(deviceInfo != null) {
            deviceInfo.id = null;
            deviceInfo.name = null;
            deviceInfo.address = null;
        }
    }

    private void clearRuloInfo() {
        setRuloInfo(null, null, null);
    }

    /**
     * Full user cancel: a quiet disconnect, then a reset of step, mode, rulo info, device info,
     * network list and SSID, then a return to screen 1.
     */
    public void cancelSetup() {
        AppLogger.logVerbose(TAG, "cancel START");

        bleController.disconnectQuietly();
        setSyncing(false);

        setSetupStep(SetupStep.NONE);
        setSetupMode(SetupMode.NONE);

        clearRuloInfo();
        clearDeviceInfo();
        setNetworks(null);
        setSsid(null);

        goToFragment(1);

        AppLogger.logVerbose(TAG, "cancel END");
    }

    /**
     * Cancels the map range flow. It resets the controller's two flags to FALSE and returns to
     * screen 1, but unlike cancelSetup it keeps ruloInfo, deviceInfo, the network list and the
     * SSID.
     */
    public void cancelMapRange() {
        AppLogger.logVerbose(TAG, "cancelMapRange START");

        bleController.disconnectQuietly();
        setSyncing(false);

        setSetupStep(SetupStep.NONE);
        setSetupMode(SetupMode.NONE);

        bleController.falseValue = Boolean.FALSE;
        bleController.falseValueCopy = Boolean.FALSE;

        goToFragment(1);

        AppLogger.logVerbose(TAG, "cancelMapRange END");
    }

    /**
     * Resets the same state as disconnect, but neither calls the controller nor changes the
     * screen.
     */
    public void onDisconnect() {
        AppLogger.logVerbose(TAG, "onDisconnect START");

        setSyncing(false);

        setSetupStep(SetupStep.NONE);
        setSetupMode(SetupMode.NONE);

        clearRuloInfo();
        clearDeviceInfo();
        setNetworks(null);
        setSsid(null);

        AppLogger.logVerbose(TAG, "onDisconnect END");
    }

    /**
     * Value 1 resets step and mode to NONE before the UI update; any other value only posts the
     * update. runOnUiThread runs the runnable at once when already on the UI thread and queues it
     * from any other thread.
     */
    final void showSsidResult(final int value) {
        if(value == 1) {
            setSetupStep(SetupStep.NONE);
            setSetupMode(SetupMode.NONE);
        }

        runOnUiThread(new SetProgressRunnable(MapCreateActivity.this, value));
    }

    /**
     * Read under syncLock so a value set on one thread is seen on another.
     */
    final boolean isConnectionBusy() {
        synchronized (syncLock) {
            return syncFlag;
        }
    }

    final void setSyncing(boolean syncing) {
        synchronized (syncLock) {
            syncFlag = syncing;
        }
    }

    /**
     * This and the next three helpers only carry their value to the UI thread in a runnable; they
     * change no setup state here.
     */
    final void postApplyStatus(final int status) {
        runOnUiThread(new ApplyStatusRunnable(MapCreateActivity.this, status));
    }

    final void showRegistResult(final int status) {
        runOnUiThread(new UpdateStatusRunnable(MapCreateActivity.this, status));
    }

    final void showStep(final int code) {
        runOnUiThread(new ApplyStateRunnable(MapCreateActivity.this, code));
    }

    final void postNotifyFragment(final String guideTitle) {
        runOnUiThread(new NotifyFragmentRunnable(MapCreateActivity.this, guideTitle));
    }

    /**
     * Same pattern as showSsidResult: value 1 also resets step and mode to NONE, which
     * onSearchSuccess relies on when a connect cannot start.
     */
    final void showConnectError(final int value) {
        if(value == 1) {
            setSetupStep(SetupStep.NONE);
            setSetupMode(SetupMode.NONE);
        }

        runOnUiThread(new NotifySearchProgressRunnable(MapCreateActivity.this, value));
    }

    /**
     * Clears pendingSettingResult, which requestSsidList sets, before posting the cancel to the UI
     * thread.
     */
    final void postNotifyFragmentCancel() {
        pendingSettingResult = false;

        runOnUiThread(new NotifyFragmentCancelRunnable(MapCreateActivity.this));
    }

    final void showWifiList(final WifiNetwork[] networks) {
        runOnUiThread(new SetMachinesRunnable(MapCreateActivity.this, networks));
    }

    /**
     * Writes the current rulo hash GUID to the device. Success enters REGISTER_MACHINE; failure
     * resets step and mode without disconnecting.
     */
    public boolean registerMachine() {
        AppLogger.logVerbose(TAG, "registerMachine START");

        boolean result = false;

        result = bleController.startWriteBtEndAsync(getRuloInfo().hashGuId);

        if(result) {
            setSetupStep(SetupStep.REGISTER_MACHINE);
        }else {
            setSetupStep(SetupStep.NONE);
            setSetupMode(SetupMode.NONE);
        }

        AppLogger.logVerbose(TAG, "registerMachine END");

        return result;
    }


    /**
     * Starts a device id read. Unlike the other request methods, it leaves the setup step as it is
     * and does not act on whether the request started.
     */
    final void responseState() {
        AppLogger.logVerbose(TAG, "responseState START");

        bleController.startGetDeviceIdAsync();

        AppLogger.logVerbose(TAG, "responseState END");
    }

    /**
     * Starts a map status read and enters GET_ID. If the read cannot start, it disconnects and
     * goes back to screen 2, the Bluetooth retry screen.
     */
    public void getMachineId() {
        AppLogger.logVerbose(TAG, "getMachineId START");

        Boolean result = false;
        result = bleController.startReadMapStatusAsync();
        if(result) {
            setSetupStep(SetupStep.GET_ID);
        }else {
            disconnect();

            goToFragment(2);
        }

        AppLogger.logVerbose(TAG, "getMachineId END");
    }

    /**
     * Starts reading the next SSID list. The old list is cleared first, so getNetworks returns
     * null until a new list is stored. The flag marks pendingSettingResult only when the read
     * starts. A failed start disconnects and returns false.
     */
    public boolean requestSsidList(boolean isSettingResult) {

        AppLogger.logVerbose(TAG, "getSSIDList START");

        boolean result = false;

        setNetworks(null);

        result = bleController.startReadNextAsync();
        if(result) {
            if(isSettingResult){
                pendingSettingResult = true;
            }
            setSetupStep(SetupStep.GET_SSID_LIST);
        }else {
            disconnect();
        }

        AppLogger.logVerbose(TAG, "getSSIDList END");

        return result;

    }

    /**
     * Dereferences deviceInfo directly, so it must not run after releaseResources.
     */
    public void setDeviceInfo(String id, String name, String address) {
        deviceInfo.id = id;
        deviceInfo.name = name;
        deviceInfo.address = address;
    }

    /**
     * Writes all three fields under ruloInfoLock into the single ApRuleInfo object; clearRuloInfo
     * empties the record by passing three nulls.
     */
    final void setRuloInfo(String hashGuid, String commId, String partId) {
        AppLogger.logVerbose(TAG, "setRuloInfo START"
                + " : hashGuid=" + hashGuid
                + ", commId=" + commId
                + ", partId=" + partId);

        synchronized (ruloInfoLock) {
            ruloInfo.hashGuId = hashGuid;
            ruloInfo.commId = commId;
            ruloInfo.partId = partId;
        }

        AppLogger.logVerbose(TAG, "setRuloInfo END");
    }

    /**
     * Returns the shared instance, not a copy; the lock covers only the read of the reference.
     */
    final ApRuleInfo getRuloInfo() {
        synchronized (ruloInfoLock) {
            return ruloInfo;
        }
    }

    public String getSsid() {
        return ssid;
    }

    final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public WifiNetwork[] getNetworks() {
        return networks;
    }

    final void setNetworks(WifiNetwork[] networks) {
        this.networks = networks;
    }

    final void setPsk(String psk) {
        this.psk = psk;
    }

    public String getCert() {
        return cert;
    }

    final void setCert(String cert) {
        this.cert = cert;
    }

    final void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    final void setValueText(String valueText) {
        this.valueText = valueText;
    }

    /**
     * Starts a Wi-Fi status read and schedules the next poll: 5000 ms after a successful start, or
     * 1000 ms when the start fails.
     */
    public void startEvviMexTask() {
        AppLogger.logVerbose(TAG, "GetEvviMexTask START");

        int delayTime;

        if(bleController.startReadWifiStatusAsync()) {
            delayTime = 5000;
        } else {
            delayTime = 1000;
            AppLogger.logDebug(TAG, "GetEvviMexTask error.");
        }

        startEvviMexPollingTimerTask(delayTime);

        AppLogger.logVerbose(TAG, "GetEvviMexTask END");
    }

    /**
     * Cancels any running timer first, so at most one poll is pending. Each new Timer runs its
     * TimeoutTask once on the Timer's own background thread after the given delay in milliseconds.
     */
    public void startEvviMexPollingTimerTask(int delay) {
        AppLogger.logVerbose(TAG, "startEvviMexPollingTimerTask START");

        stopPollingTimer();

        pollingTimer = new Timer();
        pollingTimer.schedule(new TimeoutTask(this), delay);

        AppLogger.logVerbose(TAG, "startEvviMexPollingTimerTask END");
    }

    /**
     * Cancelling the Timer discards its scheduled task; nulling the field makes a second call do
     * nothing.
     */
    void stopPollingTimer() {
        AppLogger.logVerbose(TAG, "stopEvviMexPollingTimerTask START");

        if(pollingTimer != null) {
            pollingTimer.cancel();
            pollingTimer = null;
        }

        AppLogger.logVerbose(TAG, "stopEvviMexPollingTimerTask END");
    }

    final void setMapLabels(LabelCollection labels) {
        // LiveData postValue hands the labels to the main thread, so this method may be called
        // from a background thread.
        evviMexFragment.getViewModel().getEvviMexData().postValue(labels);
    }

    public boolean hasMyDeviceChangeGuidance() {
        return ((PanaRuloApplication)getApplication()).hasMyDeviceChangeGuidance();
    }

    public boolean isSearching() {
        return searching.get();
    }

    public SetupStep getSetupStep() {
        synchronized (setupStepLock) {
            return setupStep;
        }
    }

    public void setSetupStep(SetupStep step) {
        synchronized (setupStepLock) {
            setupStep = step;
        }
    }

    /**
     * Starts a registration result read and returns whether it started. Like
     * responseRegMapRangeResult, isWifiDone and requestMapRange, it records no setup step.
     */
    public boolean requestRegMapRangeMode() {

        AppLogger.logVerbose(TAG, "requestRegMapRangeMode START");

        boolean result = false;

        result = bleController.startReadRegResultAsync();

        AppLogger.logVerbose(TAG, "requestRegMapRangeMode END");

        return result;
    }

    public boolean responseRegMapRangeResult() {

        AppLogger.logVerbose(TAG, "responseRegMapRangeResult START");

        boolean result = false;

        result = bleController.startSetupReadyAsync();

        AppLogger.logVerbose(TAG, "responseRegMapRangeResult END");

        return result;
    }

    final boolean isWifiDone() {
        AppLogger.logVerbose(TAG, "setBtEnd START");

        boolean result = false;

        result = bleController.startGetSsidsAsync();

        AppLogger.logVerbose(TAG, "setBtEnd END"
                + " : result = " + result);

        return result;
    }

    /**
     * Starts the SSID and PSK setup write with RSA. With wifiModeOn the three values are
     * deviceInfo's id, name and address; otherwise they are the SSID, PSK and certificate loaded
     * from PreferenceStore. Success enters SETUP_SSID_PSK; failure resets step and mode.
     */
    public boolean setSsidPskSetup() {
        AppLogger.logVerbose(TAG, "setSSIDPSKSetup START");

        boolean result = false;

        if (wifiModeOn) {
            result = bleController.startSetupSsidPskAsync(deviceInfo.id, deviceInfo.name, deviceInfo.address, CipherType.RSA);
        } else {
            PanaRuloApplication app = (PanaRuloApplication)PanaRuloApplication.getAppContext();
            String ssid = PreferenceStore.loadSsid(app);
            String psk = PreferenceStore.loadPsk(app);
            String cert = PreferenceStore.loadCert(app);
            result = bleController.startSetupSsidPskAsync(ssid, psk, cert, CipherType.RSA);
        }

        if(result) {
            setSetupStep(SetupStep.SETUP_SSID_PSK);
        } else {
            setSetupStep(SetupStep.NONE);
            setSetupMode(SetupMode.NONE);
        }

        AppLogger.logVerbose(TAG, "setSSIDPSKSetup END");

        return result;
    }

    /**
     * Starts the device registration result read and enters GET_WIFI_STATUS. If the read cannot
     * start, it disconnects and posts status 1 to the UI.
     */
    public void getWifiStatus() {
        AppLogger.logVerbose(TAG, "getWifiStatus START");

        Boolean result = false;
        result = bleController.startRegDeviceResultAsync();

        if(result) {
            setSetupStep(SetupStep.GET_WIFI_STATUS);
        }else {
            disconnect();

            postApplyStatus(1);
        }

        AppLogger.logVerbose(TAG, "getWifiStatus END");

    }

    /**
     * The start result is ignored and no step changes. onStop, onInitViews and onLoadData call it
     * with "0".
     */
    public void setDriveData(String driveData) {
        AppLogger.logVerbose(TAG, "setDriveData START");

        bleController.startWriteDataAsync(driveData);

        AppLogger.logVerbose(TAG, "setDriveData END");
    }

    public void prepareMapMode() {
        // Sets the controller's MTU size to 502 only in MAP_MODE; other modes leave it unchanged.
        if (setupMode == SetupMode.MAP_MODE) {
            bleController.mtuSize = 502;
        }
    }

    /**
     * Writes the map mode string. On success the step becomes MAP_START_END_START or
     * MAP_START_END_END, depending on the comparison of mapMode with "1"; on failure the step is
     * unchanged.
     */
    public boolean requestMapMode(String mapMode) {
        AppLogger.logVerbose(TAG, "requestMapMode START");

        boolean result = false;

        result = bleController.startWriteMapAsync(mapMode);

        if (result) {
            setSetupStep(mapMode == "1" ? SetupStep.MAP_START_END_START : SetupStep.MAP_START_END_END);
        }

        AppLogger.logVerbose(TAG, "requestMapMode END"
                + " : result = " + result);

        return result;
    }

    public boolean requestMapRange(String md5) {
        AppLogger.logVerbose(TAG, "requestMapRange START");

        boolean result = false;

        result = bleController.startRegDeviceAsync(md5);

        AppLogger.logVerbose(TAG, "requestMapRange END");

        return result;
    }


    /**
     * Builds a copy of the rulo info for the registration activity. String concatenation and
     * StringBuilder.append turn a null field into the text "null", so a cleared record yields
     * three "null" strings rather than nulls. The intent opens screen 14 there and carries the
     * repair flag, which launchIntent reads into repairFromBluetooth.
     */
    public void startRegistrationActivity() {
        ApRuleInfo currentInfo = getRuloInfo();

        ApRuleInfo info = new ApRuleInfo();

        StringBuilder commId = new StringBuilder();
        StringBuilder partId = new StringBuilder();
        info.hashGuId = "" + currentInfo.hashGuId;
        info.commId = commId.append(currentInfo.commId).toString();
        info.partId = partId.append(currentInfo.partId).toString();

        Intent intent = new Intent(MapCreateActivity.this, MyDeviceRegistrationActivity.class);

        intent.putExtra(SHOW_FRAGMENT_EXTRA, 14);
        Bundle bundle = new Bundle();
        bundle.putSerializable(RepairRuloFragment.REPAIR_RULO_MODEL_KEY, info);
        intent.putExtra(ARGUMENT_EXTRA, bundle);
        intent.putExtra(MyDeviceRegistrationActivity.EXTRA_REPAIR_PROCESS_FROM_BLUETOOTH_SETTING, true);
        launchIntent(intent);
    }

    /**
     * Runs a DeviceCheckTask through the base class executeTask.
     */
    final void executeDeviceCheck() {

        DeviceCheckTask task = new DeviceCheckTask(MapCreateActivity.this, this, true);
        executeTask(task);
    }

    /**
     * Hard disconnect plus a full reset of step, mode and cached data. It does not change the
     * screen, so each caller decides where to go next.
     */
    final void disconnect() {

        AppLogger.logVerbose(TAG, "disconnect START");

        disconnectBle();

        setSetupStep(SetupStep.NONE);
        setSetupMode(SetupMode.NONE);

        clearRuloInfo();
        clearDeviceInfo();
        setNetworks(null);
        setSsid(null);

        AppLogger.logVerbose(TAG, "disconnect END");
    }

    /**
     * Disconnects and clears the busy flag without touching setup state.
     */
    public void disconnectBle() {
        bleController.disconnect();
        setSyncing(false);
    }

    /**
     * A null intent and a missing extra both leave repairFromBluetooth false.
     */
    private void readRepairExtra(Intent intent) {
        if(intent == null) {
            repairFromBluetooth = false;
            return;
        }

        if(intent.getBooleanExtra(MyDeviceRegistrationActivity.EXTRA_REPAIR_PROCESS_FROM_BLUETOOTH_SETTING, false)) {
            repairFromBluetooth = true;
        } else {
            repairFromBluetooth = false;
        }
    }

    /**
     * Before starting, it records whether the intent is the Bluetooth repair flow, which decides
     * what releaseResources releases. On Android 10 and later with no activity in the foreground,
     * the intent is only stored and onResume retries it; a second held intent replaces the first.
     */
    final void launchIntent(Intent intent) {
        // Android 10+: hold the intent until the app is back in the foreground
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !((PanaRuloApplication) getApplication()).hasForegroundActivity()) {
            pendingIntent = intent;
        } else {
            readRepairExtra(intent);
            startActivity(intent);
        }
    }

    private boolean isRepairFromBluetooth() {
        return repairFromBluetooth;
    }

    public void handleDriveView() {

        AppLogger.logVerbose(TAG, "handleDriveView START");

        evviMexFragment.hideZoomIfVisible();

        AppLogger.logVerbose(TAG, "handleDriveView END");
    }

    /**
     * Runs at most once while stopping is set. It cancels the timeout, shows progress and resets
     * state at once, and leaves the stop runnable to run 1000 ms later on the main thread.
     */
    public void stopSearchConnect() {
        AppLogger.logVerbose(TAG, "stopSearchConnect START");

        if(stopping) {
            AppLogger.logVerbose(TAG, "stopping SearchConnect.");
            return;
        }

        stopping = true;

        cancelConnectTimer();

        showProgress();

        uiHandler.postDelayed(stopSearchRunnable, 1000);

        setSetupStep(SetupStep.NONE);
        setSetupMode(SetupMode.NONE);

        clearRuloInfo();
        clearDeviceInfo();

        AppLogger.logVerbose(TAG, "stopSearchConnect END");
    }

    /**
     * Drops cached data and removes the controller's listener, so results no longer reach this
     * activity. It then has the application release Bluetooth control, unless the last launched
     * intent was the Bluetooth repair flow.
     */
    private void releaseResources() {
        deviceInfo = null;
        ruloInfo = null;
        setNetworks(null);
        setSsid(null);

        if(bleController != null) {
            AppLogger.logVerbose(TAG, "release mBtBLEControl : " + bleController);

            bleController.setResultListener(null);
            setSyncing(false);

            bleController = null;

            AppLogger.logVerbose(TAG, "release mBtBLEControl : " + bleController);
        }

        if(!isRepairFromBluetooth()) {
            ((PanaRuloApplication) getApplication()).releaseBtControl();
        }
    }

    /**
     * Stops polling only when the map fragment is not resumed.
     */
    public void stopPollingIfNeeded() {
        if(!evviMexFragment.isResumed()) {
            stopPollingTimer();
        }
    }

    /**
     * Does nothing when that screen is already current; otherwise navigates back with the base
     * goBackToFragment.
     */
    public void goToFragment(int fragmentNumber) {
        if(getCurrentFragmentNumber() != fragmentNumber) {
            goBackToFragment(fragmentNumber);
        }
    }

    /**
     * Moves forward only while a setup step is active; with step NONE the request is ignored.
     */
    public void switchFragmentIfActive(int fragmentNumber) {

        if(getSetupStep() != SetupStep.NONE) {
            switchFragment(fragmentNumber);
        }
    }

    /**
     * True only for an empty partId string; a null record or a null partId gives false. For
     * example, "" yields true, while "A1" and null yield false.
     */
    public boolean isPartIdEmpty() {
        ApRuleInfo info = getRuloInfo();
        if(info != null && info.partId != null) {
            return info.partId.isEmpty();
        }
        return false;
    }


}
