/*
 * Drives device registration in steps shared with its callbacks. startRegistrationProcess stores
 * the Bluetooth flag and product codes that DeviceStateCheckTask later posts, then sends the
 * register request to the device, or, once deviceRegistered is true, resumes at the SoftAP stop or
 * the status check. DeviceRegisterCallback and SoftApDisconnectCallback call back into
 * disconnectSoftAp, getDeviceStatus and showRegistrationFailure, and DeviceStateCheckTask ends the
 * flow by picking the next screen. The activity captured in onAttach is used throughout without a
 * null check.
 */
package app.devicesetup;

import android.content.Context;

import app.devicesetup.net.DeviceRegisterRequest;
import app.devicesetup.net.StopSoftApRequest;
import app.model.ApRuleInfo;
import app.area.BaseFragment;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;
import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;
import app.telnemex.RuloNetworkUtils;

/*
    デバイスの登録を行うフラグメント
 */
public abstract class DeviceRegistrationFragment extends BaseFragment {

    static final String TAG = DeviceRegistrationFragment.class.getSimpleName();

    protected MyDeviceRegistrationActivity activity = null;

    /**
     * Registration inputs stored by both start methods and read by DeviceStateCheckTask when it
     * posts the status request.
     */
    boolean isBtRegistration;
    String repairProductCode;
    String beforeApplianceId;
    String beforeProductCode;

    /**
     * Post-incremented per request, so register and stop-SoftAP requests get loader IDs 0, 1, 2
     * and so on, and no ID is reused within one fragment instance.
     */
    private int requestCounter = 0;

    /**
     * デバイス側の登録が成功したかを保持する
     */
    boolean deviceRegistered = false;

    /**
     * デバイスの登録を開始する。
     */
    private void startDeviceRegister() {
        AppLogger.logVerbose(TAG, "deviceRegister START");

        activity.showProgress();

        // 保存済みの接続情報を取得
        ApRuleInfo deviceInfo = ApRuleInfo.load(getContext());

        DeviceRegisterRequest request = new DeviceRegisterRequest();
        request.registerDevice(
            getContext(),
            getLoaderManager(),
            requestCounter++,
            deviceInfo.location,
            getResources().getInteger(R.integer.setting_rulo_soft_ap_port),
            deviceInfo.hashGuId,
            new DeviceRegisterCallback(this));

        AppLogger.logVerbose(TAG, "deviceRegister END");
    }

    /**
     * SoftAPの無効化リクエストを実行する。
     */
    final void disconnectSoftAp() {
        AppLogger.logVerbose(TAG, "disconnectSoftAp START");

        activity.showProgressDialog(true);
        ApRuleInfo deviceInfo = ApRuleInfo.load(getContext());
        StopSoftApRequest request = new StopSoftApRequest();
        // Sent to the address of the device the phone is currently connected to, not to the saved
        // location; the port is the same soft AP port used for registration.
        request.stopSoftAp(
            getContext(),
            getLoaderManager(),
            requestCounter++,
            RuloNetworkUtils.getConnectedRuloAddress(getContext()),
            getResources().getInteger(R.integer.setting_rulo_soft_ap_port),
            new SoftApDisconnectCallback(this));

        AppLogger.logVerbose(TAG, "disconnectSoftAp END");
    }
    /**
     * デバイスの登録状態を取得し、デバイス登録の結果を受け取る。
     */
    final void getDeviceStatus() {
        AppLogger.logVerbose(TAG, "getDeviceStatus START");
        // 保存済みの接続情報を読み込む
        final ApRuleInfo deviceInfo = ApRuleInfo.load(getContext());
        activity.showProgressDialog(true);

        // タスク開始
        if ((getActivity() != null) && (getActivity() instanceof BaseActivity)) {
            ((BaseActivity)getActivity()).executeTask(new DeviceStateCheckTask(this, getContext(), false, deviceInfo));
        }

        AppLogger.logVerbose(TAG, "getDeviceStatus END");
    }

    /**
     * The dialog's only button dismisses it and returns to setup through
     * RetryRegistrationListener.
     */
    final void showRegistrationFailure(Context context) {
        MessageDialog dialog = new MessageDialog(context);
        dialog
            .setTitle(getString(R.string.labelTitleRegistrationFailure))
            .setBottomLayoutResource(R.layout.dialog_registration_failure)
            .setPositiveButtonWithListener(
                getString(R.string.close),
                new RetryRegistrationListener(this, dialog))
            .show();
    }

    /**
     * エラー発生時はセットアップに戻る
     */
    @Override
    public void onError(Exception exception) {
        activity.returnToSetup();
    }

    /**
     * デバイスの登録状態をチェックし直す
     */
    public void retryDeviceStatus() {
        getDeviceStatus();
    }

    /**
     * 登録失敗ダイアログを表示する
     */
    public void showFailureDialog() {
        showRegistrationFailure(getContext());
    }

    /**
     * Bluetooth版の登録処理を開始する
     */
    protected void startBTRegistrationProcess(String repairProductCode, String beforeApplianceId, String beforeProductCode) {
        AppLogger.logVerbose(TAG, "startBTRegistrationProcess START" + " repairProductCode = " + repairProductCode + ", beforeApplianceId = " + beforeApplianceId + ", beforeProductCode = " + beforeProductCode);

        isBtRegistration = true;
        this.repairProductCode = repairProductCode;
        this.beforeApplianceId = beforeApplianceId;
        this.beforeProductCode = beforeProductCode;

        // Bluetooth registration goes through the activity with the selected device's hashGuId; a
        // false return shows the failure dialog at once, while the stored fields wait for the
        // later status check.
        if (!activity.registerMachine(activity.selectedRuloInfoModel.hashGuId)) {
            showRegistrationFailure(getContext());
        }

        AppLogger.logVerbose(TAG, "startBTRegistrationProcess END");

    }

    /**
     * デバイス登録処理を開始する。
     */
    protected void startRegistrationProcess(boolean isBtRegistration, String repairProductCode, String beforeApplianceId, String beforeProductCode) {
        AppLogger.logVerbose(TAG, "startRegistrationProcess START");

        this.isBtRegistration = isBtRegistration;
        this.repairProductCode = repairProductCode;
        this.beforeApplianceId = beforeApplianceId;
        this.beforeProductCode = beforeProductCode;

        // デバイスに対して登録実行
        if (deviceRegistered) {
            if (RuloNetworkUtils.isConnectingRulo(getContext())) {
                // デバイス接続状態のまま再チェックが要求された
                // SoftAPを解除
                disconnectSoftAp();
            } else {
                // ステータスチェックのみやり直し
                getDeviceStatus();
            }
        } else {
            startDeviceRegister();
        }

        AppLogger.logVerbose(TAG, "startRegistrationProcess END");
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.logVerbose(TAG, "onAttach START");

        super.onAttach(context);

        // アタッチ先のActivityを保持しておく
        if (context instanceof MyDeviceRegistrationActivity) {
            this.activity = (MyDeviceRegistrationActivity)context;
        }

        AppLogger.logVerbose(TAG, "onAttach END");
    }

}
