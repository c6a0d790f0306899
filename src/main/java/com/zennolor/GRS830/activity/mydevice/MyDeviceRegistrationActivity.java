/*
 * Drives the step-by-step device registration wizard. createFragment maps screen numbers 1 to 19
 * to setup fragments and, for each one, sets the toolbar title, the subtitle, the back button and
 * a progress value out of 150. Intent extras choose the mode: the change-router flag starts on
 * screen 19 instead of 1, and the Bluetooth repair flag makes onCreate take the application's BLE
 * controller and attach a BtResultListener to it. registerMachine starts the write, and the
 * listener reports back through notifyFragmentError, notifyFragmentResume, setBtEnd and
 * releaseBtControl.
 */
package com.zennolor.GRS830.activity.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.AppExitConfirmation2Activity;
import com.zennolor.GRS830.activity.AppExitConfirmationActivity;
import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.activity.FragmentHostActivity;
import com.zennolor.GRS830.activity.bluetoothconnect.BluetoothConnectActivity;

import app.area.BaseFragment;
import app.ble.BleDeviceController;
import app.devicesetup.ConnectFailureFragment;
import app.devicesetup.ConnectionConfirmFragment;
import app.devicesetup.ConnectionConfirmFragment2;
import app.devicesetup.DeviceSearchFragment;
import app.devicesetup.InitialModeSelectFragment;
import app.devicesetup.LampConfirmationFragment;
import app.devicesetup.MyDeviceInputFragment2;
import app.devicesetup.MyDeviceRegisteredFragment;
import app.devicesetup.MyDeviceSelectFragment;
import app.devicesetup.MyDeviceTopFragment;
import app.devicesetup.ProductNumberInputFragment;
import app.devicesetup.RemoteOperationGuideFragment;
import app.devicesetup.RepairRuloFragment;
import app.devicesetup.RuloLampConfirmationFragment;
import app.devicesetup.RuloModelSelectFragment;
import app.devicesetup.RuloWifiConnectedFragment;
import app.devicesetup.SearchFailureFragment;
import app.devicesetup.SetupCompleteFragment;
import app.devicesetup.WpsSupportConfirmFragment;
import app.model.ApRuleInfo;
import app.model.TermsStatus;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import app.util.AppUtils;
import rulo.state.RuloState;

import java.util.Objects;

public class MyDeviceRegistrationActivity extends FragmentHostActivity {


    /**
     * 定数
     */
    static final String TAG = MyDeviceRegistrationActivity.class.getSimpleName();


    /**
     * Bundle key under which onSaveInstanceState stores selectedRuloInfoModel and onCreate reads
     * it back.
     */
    private static final String KEY_SELECTED_MODEL = "selectApRuloInfoModel";

    /**
     * Each public extra key is the fully qualified class name followed by a fixed suffix.
     */
    public static final String EXTRA_SELECTED_MODEL = MyDeviceRegistrationActivity.class.getName() + "SelectedModel";

    public static final String EXTRA_REGISTER_RULO_ID = MyDeviceRegistrationActivity.class.getName() + "RegisterRuloId";

    /**
     * Read by isFromWifiConnectSetting.
     */
    public static final String EXTRA_FROM_WIFI_CONNECT_SETTING = MyDeviceRegistrationActivity.class.getName() + "FromWifiConnectSetting";


    //単独でBlueTooth接続を行う際の識別子
    public static final String EXTRA_REPAIR_PROCESS_FROM_BLUETOOTH_SETTING = MyDeviceRegistrationActivity.class.getName() + "RepairProcessFromBluetoothSetting";

    /**
     * プログレスバーの進捗値
     */
    private int currentStep = 0;
    /**
     * Bound in onCreateCustomActionBarLayout with a maximum of 150; createFragment checks it for
     * null before using it.
     */
    ProgressBar progressBar = null;

    /**
     * 選択されたルーロ情報（状態保存の対象）
     */
    public ApRuleInfo selectedRuloInfoModel = null;

    //画面タイトルの下に表記された現在のステップタイトル
    TextView subTitle;

    //画面タイトルの下に表記された現在のステップタイトルの背景
    View subTitleBase;

    /**
     * Assigned only in onCreate in Bluetooth repair mode, from the application object. setBtEnd
     * and registerMachine dereference it, so they need it to be set.
     */
    BleDeviceController btBleControl = null;

    /**
     * Set from EXTRA_REGISTER_RULO_ID in onCreate or through setRegisterRuloId; it stays null when
     * neither happens.
     */
    private String ruloId = null;

    /**
     * Can be called from the Bluetooth callback thread; runOnUiThread runs the runnable at once
     * when already on the UI thread and posts it otherwise.
     */
    final void notifyFragmentResume() {
        //UIスレッドで現在のFragmentへ通知する
        runOnUiThread(new FragmentUpdateRunnable(this));
    }

    final void notifyFragmentError() {
        //ダイアログ表示中の可能性があるため、プログレスダイアログを閉じておく
        //Activityが非同期処理で使用しているダイアログのため、Fragmentではなく、ここで実施
        //UIスレッド以外の可能性があるため、UIスレッドへ変更の上で処理を行う
        runOnUiThread(new FragmentErrorRunnable(this));
    }

    /**
     * Clears the listener on the controller before dropping the field. The application's own
     * releaseBtControl runs every time, even when the field is already null.
     */
    final void releaseBtControl() {
        if (btBleControl != null) {
            AppLogger.logVerbose(TAG, "release mBtBLEControl : " + btBleControl);
            btBleControl.setResultListener(null);
            btBleControl = null;
            AppLogger.logVerbose(TAG, "release mBtBLEControl : " + btBleControl);
        }
        ((PanaRuloApplication) getApplication()).releaseBtControl();
    }

    /**
     * Bluetooth経由で情報取得完了をルーロへ報告する。
     * 完了処理が正常に終了した場合はtrue、失敗した場合はfalseを返す
     *
     * @return boolean 完了処理の結果
     */
    final boolean setBtEnd() {
        AppLogger.logVerbose(TAG, "setBtEnd START");
        // The controller's start result is returned unchanged; false leads BtResultListener to
        // show the failure dialog.
        boolean result = btBleControl.startGetSsidsAsync();
        AppLogger.logVerbose(TAG, "setBtEnd END : result = " + result);
        return result;
    }

    /**
     * サブタイトル（下段）設定表示
     */
    private void setSubTitle(String explain) {
        AppLogger.logVerbose(TAG, "setSubTitle START");
        //初期化
        subTitleBase.setVisibility(View.INVISIBLE);

        // A null argument leaves the band hidden by the line above; otherwise the band is shown
        // with the given text.
        if (explain != null) {
            subTitleBase.setVisibility(View.VISIBLE);
            subTitle.setText(explain);
        }
        AppLogger.logVerbose(TAG, "setSubTitle END");
    }


    /**
     * Steps 1 to 3 show the toolbar with that step's title. Only step 2 also fills the subtitle;
     * steps 1 and 3 leave the band hidden. A step below 1 hides the whole toolbar with GONE. A
     * step above 3 shows the toolbar with its previous title and a hidden subtitle.
     */
    private void setTitleWithStep(int step){
        AppLogger.logVerbose(TAG, "setTitleWithStep START");

        if(step>= 1){
            String title = null;
            String subT = null;
            String stepStr1 = null;
            String stepStr2 = null;
            String stepStr3 = null;

            toolbar.setVisibility(View.VISIBLE);
            switch (step) {
                case 1:
                    title = getString(R.string.labelStep2Action);
                    stepStr1 = getString(R.string.labelStep1);
                    break;
                case 2:
                    title = getString(R.string.labelStep2Action);
                    stepStr2 = getString(R.string.labelStep2);
                    subT = getString(R.string.labelOfficeRULO);
                    break;
                case 3:
                    title = getString(R.string.labelStep3ActionTitle);
                    stepStr3 = getString(R.string.labelStep3);
                    break;
                default:
                    break;
            }


            if(title != null){
                setToolBarTitle(title);
            }

            //初期化
            subTitleBase.setVisibility(View.INVISIBLE);

            if (subT != null) {
                subTitleBase.setVisibility(View.VISIBLE);
                subTitle.setText(subT);
            }
        }else {
            toolbar.setVisibility(View.GONE);
        }
        AppLogger.logVerbose(TAG, "setTitleWithStep END");
    }

    /**
     * For the subtitle, whichever of setTitleWithStep and setSubTitle runs last in a case decides
     * the result, because setTitleWithStep always resets the band to invisible when its step is 1
     * or more.
     */
    @Override
    public Fragment createFragment(int fragmentNumber) {
        AppLogger.logVerbose(TAG, "getFragment START");
        BaseFragment fragment;
        //デフォルトでは戻るボタンを表示。非表示にしたい画面では個別に下記メソッドでfalseを設定している
        setBackButtonVisible(true);
        switch (fragmentNumber) {
            case 1:
                fragment = new MyDeviceTopFragment();
                setTitleWithStep(0);
                setSubTitle(getString(R.string.labelOfficeRULO));
                currentStep = 0;
                break;

            case 2:
                fragment = new ConnectionConfirmFragment();
                setSubTitle(getString(R.string.labelOfficeRULO));
                // Here setSubTitle runs before setTitleWithStep(1), which hides the band again, so
                // this screen ends up with no subtitle. Screen 3, where the order is reversed,
                // keeps it.
                currentStep = 10;
                setTitleWithStep(1);
                break;

            case 3:
                fragment = new LampConfirmationFragment();
                currentStep = 20;
                setTitleWithStep(1);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 4:
                fragment = new InitialModeSelectFragment();
                currentStep = 30;
                setTitleWithStep(1);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 5:
                fragment = new WpsSupportConfirmFragment();
                currentStep = 40;
                setTitleWithStep(1);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 6:
                fragment = new RuloWifiConnectedFragment();
                currentStep = 110;
                setTitleWithStep(3);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 7:
                fragment = new DeviceSearchFragment();
                currentStep = 120;
                setTitleWithStep(3);
                setBackButtonVisible(false);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 8:
                fragment = new ConnectFailureFragment();
                // The failure screen shows the toolbar with an empty title instead of going
                // through setTitleWithStep. Its step of -1 leaves the progress value unchanged.
                toolbar.setVisibility(View.VISIBLE);
                setToolBarTitle("");
                subTitleBase.setVisibility(View.INVISIBLE);
                setSubTitle(getString(R.string.labelOfficeRULO));
                currentStep = -1;
                break;

            case 9:
                fragment = new SearchFailureFragment();
                setTitleWithStep(0);
                setSubTitle(getString(R.string.labelOfficeRULO));
                currentStep = -1;
                break;

            case 10:
                fragment = new MyDeviceSelectFragment();
                currentStep = 120;
                setTitleWithStep(3);
                setBackButtonVisible(false);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 11:
                fragment = new MyDeviceInputFragment2();
                currentStep = 140;
                setTitleWithStep(3);
                setBackButtonVisible(false);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 12:
                fragment = new MyDeviceRegisteredFragment();
                setTitleWithStep(0);
                setSubTitle(getString(R.string.labelOfficeRULO));
                currentStep = 150;
                break;

            case 13:
                // currentStep is not assigned here, so the bar keeps the value the previous screen
                // set.
                fragment = new SetupCompleteFragment();
                setTitleWithStep(0);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 14:
                fragment = new RepairRuloFragment();
                currentStep = 130;
                setTitleWithStep(3);
                setBackButtonVisible(false);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 15:
                fragment = new ProductNumberInputFragment();
                currentStep = 130;
                setTitleWithStep(3);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 16:
                fragment = new ConnectionConfirmFragment2();
                currentStep = 10;
                setTitleWithStep(1);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 17:
                fragment = new RuloModelSelectFragment();
                currentStep = 20;
                setTitleWithStep(1);
                setBackButtonVisible(false);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 18:
                fragment = new RemoteOperationGuideFragment();
                currentStep = 115;
                setTitleWithStep(3);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            case 19:
                fragment = new RuloLampConfirmationFragment();
                currentStep = 30;
                setTitleWithStep(1);
                setBackButtonVisible(false);
                setSubTitle(getString(R.string.labelOfficeRULO));
                break;

            default:
                // Unknown numbers return before the progress bar is touched, but after the back
                // button has already been made visible above.
                return null;
        }

        // The bar is hidden on every screen change, and its value is updated only for positive
        // steps, so 0 and -1 keep the old value. For example, screen 11 sets 140, which fills 140
        // of the 150 maximum.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
            if (currentStep > 0) {
                progressBar.setProgress(currentStep);
            }
        }

        AppLogger.logVerbose(TAG, "getFragment END");
        return fragment;
    }

    @Override
    protected int getInitialFragmentNumber() {
        // The change-router flow starts at the lamp confirmation screen, numbered 19; every other
        // entry starts at the top screen, numbered 1.
        if(isFromChangeRouterStep1()) {
            return 19;
        }else {
            return 1;
        }
    }

    @Override
    protected void onRequestError(Exception error) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onError(error);
        }
    }

    /**
     * 引数画面まで画面を戻す。
     *
     * @param type 戻す画面
     * @return boolean 成否
     */
    public boolean backToStep(int type) {
        AppLogger.logVerbose(TAG, "backFragment START");
        // Passes the screen number to goBackToFragment and returns its result unchanged.
        boolean result = goBackToFragment(type);
        AppLogger.logVerbose(TAG, "backFragment END:" + result);
        return result;
    }

    @Override
    public int getCustomActionBarLayoutResId() {
        return R.layout.toolbar_with_progress;
    }

    /**
     * セットアップ画面へ戻る
     */
    public void returnToSetup() {
        //Bluetooth接続単独での機器設定、機器個別設定
        if (isRepairProcessFromBluetooth()) {
            // In repair mode the controller is released first, then the connect screen is reopened
            // with clear-top. Otherwise the back target depends on the sync count: screen 18 for a
            // target model, screen 6 for any other.
            releaseBtControl();
            openBluetoothConnect(true);
        } else {
            //対象機種かどうかで戻り先の画面を切り替える
            backToStep(AppUtils.isTargetModel(RuloState.getInstance().getSyncCount()) ? 18 : 6);
        }
    }

    /**
     * 終了確認画面を表示する。
     */
    public void openExitConfirmation() {
        Intent intent = new Intent(this, AppExitConfirmationActivity.class);
        startActivity(intent);
    }

    /**
     * 終了確認画面を表示する。
     */
    public void openExitConfirmation2() {
        // Throws NullPointerException before the exit screen starts if TermsStatus.load returns
        // null.
        Objects.requireNonNull(TermsStatus.load(this));
        Intent intent = new Intent(this, AppExitConfirmation2Activity.class);
        startActivity(intent);
    }

    public boolean isFromChangeRouterStep1() {
        // openBluetoothConnect forwards this flag to BluetoothConnectActivity under the same
        // literal key.
        return this.getIntent().getBooleanExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1", false);
    }

    public String getRegisterRuloId() {
        return ruloId;
    }

    public boolean isFromWifiConnectSetting() {
        return this.getIntent().getBooleanExtra(EXTRA_FROM_WIFI_CONNECT_SETTING, false);
    }

    /**
     * この画面がBlueTooth単独での処理か否かを判定する。
     * return boolean true：単独利用
     */
    public boolean isRepairProcessFromBluetooth() {
        return this.getIntent().getBooleanExtra(EXTRA_REPAIR_PROCESS_FROM_BLUETOOTH_SETTING, false);
    }

    // Bluetooth 経由でルーロにアクセスし、引数で渡した情報でルーロ本体へ登録する。
    public boolean registerMachine(String machineInfo) {
        AppLogger.logVerbose(TAG, "registerMachine START");
        // The progress dialog appears only when the write starts. On false, the caller just gets
        // false back. Results then arrive at the BtResultListener attached in onCreate.
        boolean result = btBleControl.startWriteBtEndAsync(machineInfo);
        if (result) {
            showProgress();
        }
        AppLogger.logVerbose(TAG, "registerMachine END");
        return result;
    }

    public void setRegisterRuloId(String id) {
        ruloId = id;
    }

    /**
     * 設定画面を開く（位置情報設定の案内）。
     */
    public void openSettings() {
        AppUtils.showLocationSettingDialog(this);
    }

    /*
     * 画面遷移関数
     */

    public void openBluetoothConnect(boolean isForce) {
        Intent intent = new Intent(this, BluetoothConnectActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_FROM_CHANGE_ROUTER_STEP1",isFromChangeRouterStep1());
        // With isForce, if a BluetoothConnectActivity is already in the task, the activities above
        // it, this one included, are finished and that instance is brought forward.
        if (isForce) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        AppLogger.logVerbose(TAG, "onBackPressed START");
        //対象画面は戻るボタン非表示はもとより、Androidの戻るボタンも無効にする
        int number = getCurrentFragmentNumber();
        // Screens 11 and 13 always swallow the back key; screen 14 swallows it only in Bluetooth
        // repair mode.
        if (number == 11
                || number == 13
                || (number == 14
                        && isRepairProcessFromBluetooth())) {
            return;
        }
        super.onBackPressed();
    }

    /*
     * Activity Override function
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logVerbose(TAG, "onCreate START");
        // On recreation only the selected model is restored and the BLE controller is not fetched
        // again. onRestoreInstanceState instead shows a reconnect dialog on screens 14 and 15.
        if (savedInstanceState != null) {
            selectedRuloInfoModel = (ApRuleInfo) savedInstanceState.getSerializable(KEY_SELECTED_MODEL);
        } else {
            //復帰時でない場合
            if (isRepairProcessFromBluetooth() && btBleControl == null) {
                //接続結果のリスナーを設定する
                PanaRuloApplication application = (PanaRuloApplication) getApplication();
                // The application object holds the controller; this activity keeps a reference to
                // it and attaches its own listener.
                btBleControl = application.getBtControl();
                btBleControl.setResultListener(new BtResultListener(this));
            }
        }

        // The ID extra is applied on every creation, recreation included, but only when it is
        // present.
        String id = getIntent().getStringExtra(EXTRA_REGISTER_RULO_ID);
        if(id != null){
            setRegisterRuloId(id);
        }

        AppLogger.logVerbose(TAG, "onCreate END");
    }

    @Override
    public void onCreateCustomActionBarLayout(View layout) {
        AppLogger.logVerbose(TAG, "onCreateCustomActionBarLayout START");
        //サブタイトル処理
        subTitle = layout.findViewById(R.id.tvSubTitle);
        subTitleBase = layout.findViewById(R.id.vwSubTitleBase);
        //初期化
        subTitleBase.setVisibility(View.INVISIBLE);

        TextView version = layout.findViewById(R.id.tvVersion);
        version.setVisibility(View.VISIBLE);
        version.setText(getString(R.string.appVersion));

        progressBar = layout.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        // 150 is the largest step value that createFragment sets (screen 12), so that screen fills
        // the bar.
        progressBar.setMax(150);

        AppLogger.logVerbose(TAG, "onCreateCustomActionBarLayout END");
    }

    @Override
    public void onPause() {
        AppLogger.logVerbose(TAG, "onPause START");
        // After the base pause, the controller is released only when the activity is finishing and
        // is in repair mode; an ordinary pause leaves it attached.
        super.onPause();
        //表示中に終了する場合
        if (this.isFinishing()) {
            //Bluetooth単独の場合のみ終了
            if (isRepairProcessFromBluetooth()) {
                //Bluetooth通信破棄
                releaseBtControl();
            }
        }
        AppLogger.logVerbose(TAG, "onPause END");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLogger.logVerbose(TAG, "onRestoreInstanceState START");
        super.onRestoreInstanceState(savedInstanceState);

        //Bluetooth単独での処理中に状態が復元された場合
        if (savedInstanceState != null && isRepairProcessFromBluetooth()) {
            // Only screens 14 and 15 get the disconnect dialog. Dismissing it reopens the
            // Bluetooth connect screen through DismissReconnectListener.
            int number = getCurrentFragmentNumber();
            //対象画面のみ動作
            if (number == 14
                    || number == 15) {
                MessageDialog dialog = AppUtils.createBluetoothDisconnectDialog(this);
                dialog.setOnDismissListener(new DismissReconnectListener(this));
                dialog.show();
            }
        }

        AppLogger.logVerbose(TAG, "onRestoreInstanceState END");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.logVerbose(TAG, "onSaveInstanceState START");
        //選択されたルーロ情報を保持しておく
        if (selectedRuloInfoModel != null) {
            // A null model is not stored, so onCreate later reads null for the missing key.
            outState.putSerializable(KEY_SELECTED_MODEL, selectedRuloInfoModel);
        }
        super.onSaveInstanceState(outState);
        AppLogger.logVerbose(TAG, "onSaveInstanceState END");
    }
}
