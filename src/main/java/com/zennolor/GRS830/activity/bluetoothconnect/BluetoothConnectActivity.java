/*
 * Hosts the numbered Bluetooth setup screens for a device, from search through connect, machine
 * id, router choice, Wi-Fi send and registration. createFragment maps each step number to a
 * fragment and a toolbar progress value. Each request method starts an asynchronous call on the
 * BleDeviceController and records a MachineCommand as the current state. Results come back through
 * BtResultListener, and the post methods move them onto the UI thread through small Runnable
 * classes. Connection state, device info and the pending flag each have their own lock, and
 * disconnect, cancelSetup and onDisconnect all return these to their empty values.
 */
package com.zennolor.GRS830.activity.bluetoothconnect;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.area.BaseFragment;
import app.devicesetup.RepairRuloFragment;
import app.model.ApRuleInfo;
import app.util.AppLogger;
import app.util.AppUtils;
import app.util.PreferenceStore;
import app.ble.BleDeviceController;
import app.ble.WifiNetwork;
import app.ble.CipherType;

import belrimex.BtConnectSettingCompleteFragment;
import belrimex.BtConnectTopFragment;
import belrimex.BtConnectWaitFragment;
import belrimex.BluetoothConnectFragment;
import belrimex.SendWifiSettingFragment;
import belrimex.WaitingRuloSettingFragment;
import belrimex.WifiConnectFailedFragment;
import belrimex.WifiRouterSelectFragment;
import belrimex.WifiRouterSettingFragment;

import machine.MachineCommand;

import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

public class BluetoothConnectActivity extends FragmentHostActivity {

	static final String TAG = BluetoothConnectActivity.class.getSimpleName();

	/**
	 * Static, so the value is shared by every instance. newSetting decides both what step 3 shows
	 * and where setSsidPskSetup reads the Wi-Fi credentials from.
	 */
	public static boolean useTestMode = false;
	public static boolean newSetting = true;

	private boolean fromChangeRouter = false;
	/**
	 * Stays null until onCreateCustomActionBarLayout runs, and createFragment dereferences it, so
	 * the toolbar must be created before the first step is shown.
	 */
	ProgressBar progressBar = null;
	BleDeviceController btBleControl = null;
	/**
	 * NONE means no request is in flight. navigateIfBusy and exitScreen make their choices from
	 * this value.
	 */
	private MachineCommand connectionState = MachineCommand.NONE;
	private final Object stateLock = new Object();
	/**
	 * Created in onCreate and then changed in place by setRuloInfo, so the object returned by
	 * getRuloInfo shows later updates.
	 */
	private ApRuleInfo ruloInfo = null;
	private final Object ruloInfoLock = new Object();
	/**
	 * Set only when requestSsidList(true) succeeds, and cleared by finishSsidListRequest.
	 */
	boolean ssidListPending = false;
	private ConnectInfo setupInfo = null;
	private WifiNetwork[] ssidList = null;
	private String machineId = null;
	/**
	 * The first stopSearchConnect call sets this flag, and later calls only log, so the delayed
	 * stop is not queued twice.
	 */
	boolean searchStopping = false;
	Handler mainHandler = new Handler(Looper.getMainLooper());

	private Runnable stopSearchRunnable = new StopSearchConnectRunnable(this);
	Runnable pendingRunnable = new BackScreenOnStopSearchRunnable(this);

	TextView subTitleView;
	View subTitleBase;
	private Runnable timeoutRunnable = new SearchConnectTimerExpireRunnable(this);
	private boolean operationPending = false;
	private final Object pendingLock = new Object();
	/**
	 * Holds an intent that launchIntent could not start while the app was in the background.
	 * onResume launches it.
	 */
	private Intent pendingIntent = null;
	/**
	 * True when the last intent that was started carried the repair-from-Bluetooth extra. In that
	 * case releaseResources keeps the application-level controller.
	 */
	private boolean registrationFlag = false;

	@Override
	public Fragment createFragment(int fragmentNumber) {
		String tag = TAG;
		AppLogger.logVerbose(tag, "getFragment START");
		int progress = 130;
		BaseFragment fragment;
		switch (fragmentNumber) {
			case 1:
				fragment = new BtConnectTopFragment();
				progress = 10;
				setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
				setBackButtonVisible(false);
				break;
			case 2:
				fragment = new BluetoothConnectFragment();
				progress = 70;
				setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
				setBackButtonVisible(false);
				break;
			case 3:
				// When newSetting is true, step 3 waits for the machine id before the router is
				// chosen. Otherwise it sends the saved Wi-Fi settings, the same as step 6.
				if (newSetting) {
					AppLogger.logVerbose(tag, "mIsNewSetting true");
					fragment = new BtConnectWaitFragment();
					progress = 80;
					setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
					setBackButtonVisible(false);
					break;
				}
				AppLogger.logVerbose(tag, "mIsNewSetting false");
				fragment = new SendWifiSettingFragment();
				setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
				setBackButtonVisible(false);
				progress = 110;
				break;
			case 4:
				fragment = new WifiRouterSelectFragment();
				setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
				setBackButtonVisible(true);
				progress = 90;
				break;
			case 5:
				fragment = new WifiRouterSettingFragment();
				setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
				setBackButtonVisible(true);
				progress = 90;
				break;
			case 6:
				fragment = new SendWifiSettingFragment();
				setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
				setBackButtonVisible(false);
				progress = 110;
				break;
			case 8:
				fragment = new WaitingRuloSettingFragment();
				setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
				setBackButtonVisible(false);
				break;
			case 9:
				fragment = new BtConnectSettingCompleteFragment();
				setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
				setBackButtonVisible(false);
				break;
			case 10:
				fragment = new WifiConnectFailedFragment();
				progress = 120;
				setSubTitle(getString(com.zennolor.GRS830.R.string.labelOfficeRULO));
				setBackButtonVisible(false);
				break;
			default:
				fragment = null;
				progress = 0;
				break;
		}
		progressBar.setProgress(progress);
		AppLogger.logVerbose(tag, "getFragment END");
		return fragment;
	}

	@Override
	protected int getInitialFragmentNumber() {
		return 1;
	}

	/**
	 * Always true, so the home control stays enabled on every step.
	 */
	public boolean isHomeEnabled() {
		return true;
	}

	private void clearRuloInfo() {
		setRuloInfo(null, null, null);
	}

	public boolean isConnectionAvailable() {
		return AppUtils.isLocationEnabled(this);
	}

	/**
	 * Returns true only when the info and its partId both exist and partId is empty. A null info
	 * or a null partId gives false.
	 */
	public boolean isPartIdEmpty() {
		ApRuleInfo info = getRuloInfo();
		if (info != null && info.partId != null) {
			return info.partId.isEmpty();
		} else {
			return false;
		}
	}

	public boolean isAppReady() {
		return ((PanaRuloApplication) getApplication()).hasMyDeviceChangeGuidance();
	}

	/**
	 * Resets state, device info, setup info, the SSID list and the machine id without calling the
	 * controller. disconnect and cancelSetup also close the link.
	 */
	public void onDisconnect() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "onDisconnect START");

		setOperationPending(false);
		setConnectionState(MachineCommand.NONE);
		clearRuloInfo();
		clearSetupInfo();
		setSsidList(null);
		setMachineId(null);

		AppLogger.logVerbose(tag, "onDisconnect END");
	}

	@Override
	protected void onRequestError(Exception e) {
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).onError(e);
		}
	}

	/**
	 * Sends the device's hashGuId. Success sets the state to REGISTER_MACHINE, and failure sets it
	 * to NONE.
	 */
	public boolean registerMachine() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "registerMachine START");

		boolean result = btBleControl.startWriteBtEndAsync(getRuloInfo().hashGuId);
		setConnectionState(result ? MachineCommand.REGISTER_MACHINE : MachineCommand.NONE);

		AppLogger.logVerbose(tag, "registerMachine END");
		return result;
	}

	@Override
	public int getCustomActionBarLayoutResId() {
		return com.zennolor.GRS830.R.layout.toolbar_with_progress;
	}

	/**
	 * Writes into the object made in onCreate, so it has to be called after onCreate.
	 */
	public void setSetupInfo(String ssid, String psk, String macAddress) {
		setupInfo.ssid = ssid;
		setupInfo.psk = psk;
		setupInfo.macAddress = macAddress;
	}

	/**
	 * The controller is created lazily. The application's current controller is released, a new
	 * one is fetched, and this activity's result listener is attached. A successful scan starts
	 * the 90-second timeout and sets the state to SEARCH. A failed scan sets it to NONE.
	 */
	public boolean startSearch() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "search START");

		if (btBleControl == null) {
			PanaRuloApplication applicationContext = (PanaRuloApplication) getApplication();
			applicationContext.releaseBtControl();
			btBleControl = applicationContext.getBtControl();
			btBleControl.setResultListener(new BtResultListener(this));
		}

		boolean result = btBleControl.startScan();
		MachineCommand newConnectionState = MachineCommand.NONE;

		if (result) {
			startTimeoutTimer();
			newConnectionState = MachineCommand.SEARCH;
		}

		setConnectionState(newConnectionState);
		AppLogger.logVerbose(tag, "search END");
		return result;
	}

	/**
	 * The listener is detached so no further results reach this activity. The shared controller is
	 * released unless a repair registration was launched from here.
	 */
	private void releaseResources() {
		setupInfo = null;
		ruloInfo = null;
		setSsidList(null);
		setMachineId(null);
		if (btBleControl != null) {
			AppLogger.logVerbose(TAG, "release mBtBLEControl : " + btBleControl);
			btBleControl.setResultListener(null);
			setOperationPending(false);
			btBleControl = null;
			AppLogger.logVerbose(TAG, "release mBtBLEControl : " + btBleControl);
		}
		if (!isRegistrationFlag()) {
			((PanaRuloApplication) getApplication()).releaseBtControl();
		}
	}

	@Override
	protected void exitScreen() {
		 switch (getCurrentFragmentNumber()) {
		 case 8:
			 if (getConnectionState() != MachineCommand.REGISTERED_MACHINE) {
				 cancelSetup();
			 }
			 break;
		 case 3:
		 case 4:
		 case 6:
			 cancelSetup();
			 break;
		 case 9:
			 break;
		 case 10:
			 navigateToStep(4);
			 break;
		 default:
			 super.exitScreen();
			 break;
		 }
	}

	/**
	 * With newSetting, the SSID, PSK and MAC address come from setSetupInfo. Otherwise the saved
	 * SSID, PSK and certificate are sent, with the certificate in the third argument. Both paths
	 * use RSA.
	 */
	public boolean setSsidPskSetup() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "setSSIDPSKSetup START");

		boolean result = newSetting
						? btBleControl.startSetupSsidPskAsync(setupInfo.ssid, setupInfo.psk,
								setupInfo.macAddress, CipherType.RSA)
						: btBleControl.startSetupSsidPskAsync(PreferenceStore.loadSsid(((PanaRuloApplication) PanaRuloApplication.getAppContext())),
								PreferenceStore.loadPsk(((PanaRuloApplication) PanaRuloApplication.getAppContext())),
								PreferenceStore.loadCert(((PanaRuloApplication) PanaRuloApplication.getAppContext())), CipherType.RSA);

		setConnectionState(result ? MachineCommand.SETUP_SSID_PSK : MachineCommand.NONE);
		AppLogger.logVerbose(tag, "setSSIDPSKSetup END");
		return result;
	}

	public void setConnectionState(MachineCommand state) {
		synchronized (stateLock) {
			connectionState = state;
		}
	}

	final void postStatusOnUi(int whichOne) {
		runOnUiThread(new FragmentStepRunnable(this, whichOne));
	}

	public void openSettings() {
		AppUtils.showLocationSettingDialog(this);
	}

	private void startTimeoutTimer() {
		// Cancelling first makes sure only one timeout is queued. The delay is 90000 ms, which is
		// 90 s.
		cancelTimeout();
		mainHandler.postDelayed(timeoutRunnable, 90000);
	}

	/**
	 * Clears state at once but leaves the progress showing. stopSearchRunnable runs 1 s later on
	 * the main handler.
	 */
	public void stopSearchConnect() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "stopSearchConnect START");

		if (searchStopping) {
			AppLogger.logVerbose(tag, "stopping SearchConnect.");
		} else {
			searchStopping = true;

			cancelTimeout();
			showProgress();
			mainHandler.postDelayed(stopSearchRunnable, 1000);
			setConnectionState(MachineCommand.NONE);
			clearRuloInfo();
			clearSetupInfo();
			 AppLogger.logVerbose(tag, "stopSearchConnect END");
		}
	}

	final void cancelTimeout() {
		mainHandler.removeCallbacks(timeoutRunnable);
	}

	public void openRegistration() {
		// String concatenation makes independent copies of the three fields, and a null field
		// becomes the text "null".
		ApRuleInfo ruloInfo = new ApRuleInfo();
		ApRuleInfo dev = getRuloInfo();
		ruloInfo.hashGuId = "" + dev.hashGuId;
		ruloInfo.commId = "" + dev.commId;
		ruloInfo.partId = "" + dev.partId;

		Intent intent = new Intent(this, MyDeviceRegistrationActivity.class);
		// Opens the registration activity at its fragment 14, with a copy of the device info and a
		// flag saying it came from Bluetooth setup.
		intent.putExtra(SHOW_FRAGMENT_EXTRA, 14);
		Bundle bundle = new Bundle();
		bundle.putSerializable(RepairRuloFragment.REPAIR_RULO_MODEL_KEY, ruloInfo);
		intent.putExtra(ARGUMENT_EXTRA, bundle);
		intent.putExtra(MyDeviceRegistrationActivity.EXTRA_REPAIR_PROCESS_FROM_BLUETOOTH_SETTING, true);
		launchIntent(intent);
	}

	private void updateRegistrationFlag(Intent intent) {
		if (intent == null || !(intent.getBooleanExtra(MyDeviceRegistrationActivity.EXTRA_REPAIR_PROCESS_FROM_BLUETOOTH_SETTING, false))) {
			registrationFlag = false;
		} else {
			registrationFlag = true;
		}
	}

	/**
	 * Below Android Q, or while the app has a foreground activity, the intent starts at once and
	 * registrationFlag is updated. Otherwise it is stored in pendingIntent without changing the
	 * flag.
	 */
	final void launchIntent(Intent intent) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ((PanaRuloApplication) getApplication()).hasForegroundActivity()) {
			updateRegistrationFlag(intent);
			startActivity(intent);
		} else {
			pendingIntent = intent;
		}
	}

	private boolean isRegistrationFlag() {
		return registrationFlag;
	}

	/**
	 * Switches only while a request is in flight, so a result that arrives after a reset does not
	 * move the screen.
	 */
	public void navigateIfBusy(int fragmentNumber) {
		if (getConnectionState() != MachineCommand.NONE) {
			switchFragment(fragmentNumber);
		}
	}

	/**
	 * Does nothing when the target step is already shown, and otherwise goes back to it.
	 */
	public void navigateToStep(int targetStep) {
		if (getCurrentFragmentNumber() != targetStep) {
			goBackToFragment(targetStep);
		}
	}

	/**
	 * Closes the link quietly, clears every piece of setup state and returns to step 1.
	 */
	public void cancelSetup() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "cancel START");
		btBleControl.disconnectQuietly();
		setOperationPending(false);
		setConnectionState(MachineCommand.NONE);
		clearRuloInfo();
		clearSetupInfo();
		setSsidList(null);
		setMachineId(null);
		navigateToStep(1);
		AppLogger.logVerbose(tag, "cancel END");
	}

	/**
	 * ruloInfo and setupInfo are allocated here. setRuloInfo, setSetupInfo and getRuloInfo callers
	 * rely on them being non-null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String tag = TAG;
		AppLogger.logVerbose(tag, "onCreate START");
		super.onCreate(savedInstanceState);

		Intent launchedIntent = getIntent();
		fromChangeRouter = launchedIntent.getBooleanExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP2", false);

		ruloInfo = new ApRuleInfo();
		setupInfo = new ConnectInfo(this);
		AppLogger.logVerbose(tag, "onCreate END");
	}

	@Override
	public void onCreateCustomActionBarLayout(View customActionBarLayout) {
		String tag = TAG;
		AppLogger.logVerbose(tag, "onCreateCustomActionBarLayout START");
		TextView appVersion = (TextView) customActionBarLayout.findViewById(com.zennolor.GRS830.R.id.tvVersion);
		appVersion.setVisibility(View.VISIBLE);
		appVersion.setText(getString(com.zennolor.GRS830.R.string.appVersion));
		setToolBarTitle(getString(com.zennolor.GRS830.R.string.labelStep2Action));
		subTitleView = (TextView) customActionBarLayout.findViewById(com.zennolor.GRS830.R.id.tvSubTitle);
		subTitleBase = customActionBarLayout.findViewById(com.zennolor.GRS830.R.id.vwSubTitleBase);
		subTitleBase.setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) customActionBarLayout.findViewById(com.zennolor.GRS830.R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);
		// Sets the scale that createFragment's progress values from 0 to 130 are measured against.
		progressBar.setMax(150);
		AppLogger.logVerbose(tag, "onCreateCustomActionBarLayout END");
	}

	@Override
	public void onDestroy() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "onDestroy START");
		super.onDestroy();
		releaseResources();
		cancelTimeout();
		mainHandler.removeCallbacks(stopSearchRunnable);
		mainHandler.removeCallbacks(pendingRunnable);
		AppLogger.logVerbose(tag, "onDestroy END");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String tag = TAG;
		AppLogger.logVerbose(tag, "onRestoreInstanceState START");
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			int fragmentNumber = getCurrentFragmentNumber();
			if (fragmentNumber != 1 && fragmentNumber != 9) {
				AppUtils.createBluetoothDisconnectDialog(this).show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (pendingIntent != null) {
				launchIntent(pendingIntent);
				pendingIntent = null;
			}
		}
	}

	/**
	 * A failed connect posts failure code 1, which resets the state to NONE.
	 */
	public void connect() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "connect START");

		if (btBleControl.connectAsync()) {
			setConnectionState(MachineCommand.CONNECT);
		} else {
			postConnectFailure(1);
		}

		AppLogger.logVerbose(tag, "connect END");
	}

	/**
	 * Code 1 resets the state to NONE on the calling thread before the UI update is posted.
	 */
	final void postConnectResult(int whichOne) {
		if (whichOne == 1) {
			setConnectionState(MachineCommand.NONE);
		}
		runOnUiThread(new ProgressBarRunnable(this, whichOne));
	}

	final void postConnectFailure(int whichOne) {
		if (whichOne == 1) {
			setConnectionState(MachineCommand.NONE);
		}
		runOnUiThread(new ProgressFragmentRunnable(this, whichOne));
	}

	public String getMachineId() {
		return machineId;
	}

	/**
	 * On failure the link is closed and the flow goes back to step 2 (Bluetooth connect).
	 */
	public void requestMachineId() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "getMachineId START");

		boolean result = btBleControl.startReadMapStatusAsync();

		if (result) {
			setConnectionState(MachineCommand.GET_ID);
		} else {
			disconnect();
			navigateToStep(2);
		}

		AppLogger.logVerbose(tag, "getMachineId END");

	}

	final void postMacAddressResult(String macAddress) {
		runOnUiThread(new SubTitleRunnable(this, macAddress));
	}

	final void postSsidList(WifiNetwork[] ssidList) {
		runOnUiThread(new SsidListRunnable(this, ssidList));
	}

	/**
	 * The old list is cleared first, so getSsidList returns null until a new list arrives. Failure
	 * closes the link.
	 */
	public boolean requestSsidList(boolean enableFinishTask) {
		String tag = TAG;
		AppLogger.logVerbose(tag, "getSSIDList START");

		setSsidList(null);
		boolean result = btBleControl.startReadNextAsync();

		if (result) {
			if (enableFinishTask) {
				ssidListPending = true;
			}
			setConnectionState(MachineCommand.GET_SSID_LIST);
		} else {
			disconnect();
		}

		AppLogger.logVerbose(tag, "getSSIDList END");
		return result;
	}

	final void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public WifiNetwork[] getSsidList() {
		return ssidList;
	}

	final void setSsidList(WifiNetwork[] ssidList) {
		this.ssidList = ssidList;
	}

	final void setOperationPending(boolean operationPending) {
		synchronized (pendingLock) {
			this.operationPending = operationPending;
		}
	}

	/**
	 * Clears the flag, then tells the current fragment about the disconnect through
	 * FragmentRefreshRunnable.
	 */
	final void finishSsidListRequest() {
		ssidListPending = false;
		runOnUiThread(new FragmentRefreshRunnable(this));
	}

	/**
	 * Starts the request without changing connectionState, and returns whether the call started.
	 */
	final boolean endBtSetup() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "setBtEnd START");
		boolean result = btBleControl.startGetSsidsAsync();
		AppLogger.logVerbose(tag, "setBtEnd END : result = " + result);
		return result;
	}

	/**
	 * On failure the link is closed and a null address is posted, so the router screen still gets
	 * an answer.
	 */
	final void requestMacAddress() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "getMacAddr START");

		boolean result = btBleControl.startReadMacAddrAsync();

		if (result) {
			setConnectionState(MachineCommand.GET_MAC_ADDR);
		} else {
			disconnect();
			postMacAddressResult(null);
		}

		AppLogger.logVerbose(tag, "getMacAddr END");
	}

	/**
	 * Changes the shared ruloInfo in place under its lock rather than replacing it.
	 */
	final void setRuloInfo(String hashGuid, String commId, String partId) {
		String tag = TAG;
		AppLogger.logVerbose(tag, "setRuloInfo START : hashGuid=" + hashGuid + ", commId=" + commId + ", partId=" + partId);

		synchronized (ruloInfoLock) {
			ApRuleInfo info = ruloInfo;
			info.hashGuId = hashGuid;
			info.commId = commId;
			info.partId = partId;
		}

		AppLogger.logVerbose(tag, "setRuloInfo END");
	}

	final void startBtSetup() {
		// Runs a DeviceStateCheckTask with its flag set to true.
		executeTask(new DeviceStateCheckTask(this, this, true));
	}

	private void clearSetupInfo() {
		if (setupInfo != null) {
			setupInfo.ssid = null;
			setupInfo.psk = null;
			setupInfo.macAddress = null;
		}
	}

	/**
	 * The base is hidden first. Only a non-null subtitle makes it visible again with the new text.
	 */
	private void setSubTitle(String subTitle) {
		String tag = TAG;
		AppLogger.logVerbose(tag, "setSubTitle START");

		subTitleBase.setVisibility(View.INVISIBLE);

		if (subTitle != null) {
			subTitleBase.setVisibility(View.VISIBLE);
			subTitleView.setText(subTitle);
		}

		AppLogger.logVerbose(tag, "setSubTitle END");
	}

	/**
	 * Unlike onDisconnect, this also closes the controller's link and clears the pending flag.
	 */
	final void disconnect() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "disconnect START");
		stopBtControl();

		setConnectionState(MachineCommand.NONE);
		clearRuloInfo();
		clearSetupInfo();
		setSsidList(null);
		setMachineId(null);
		AppLogger.logVerbose(tag, "disconnect END");
	}

	final void stopBtControl() {
		btBleControl.disconnect();
		setOperationPending(false);
	}

	/**
	 * Failure closes the link and posts Wi-Fi status code 1 to the UI.
	 */
	public void checkWifiStatus() {
		String tag = TAG;
		AppLogger.logVerbose(tag, "getWifiStatus START");

		boolean result = btBleControl.startRegDeviceResultAsync();

		if (result) {
			setConnectionState(MachineCommand.GET_WIFI_STATUS);
		} else {
			disconnect();
			postWifiStatusResult(1);
		}

		AppLogger.logVerbose(tag, "getWifiStatus END");
	}

	final void postWifiStatusResult(int whichOne) {
		runOnUiThread(new ShowStepRunnable(this, whichOne));
	}

	final void postResultCode(int whichOne) {
		runOnUiThread(new UpdateStateRunnable(this, whichOne));
	}

	/**
	 * The getters take the same locks as the setters, so values written from callback threads are
	 * seen on the UI thread.
	 */
	public MachineCommand getConnectionState() {
		synchronized (stateLock) {
			return connectionState;
		}
	}

	final ApRuleInfo getRuloInfo() {
		synchronized (ruloInfoLock) {
			return ruloInfo;
		}
	}

	final boolean isOperationPending() {
		synchronized (pendingLock) {
			return operationPending;
		}
	}
}
