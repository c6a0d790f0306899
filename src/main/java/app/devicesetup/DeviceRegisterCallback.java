/*
 * Receives the device's reply to the register request sent by
 * DeviceRegistrationFragment.startDeviceRegister. Success sets deviceRegistered, so a later retry
 * skips re-sending, then stops the device's SoftAP first if the phone is still connected to it, or
 * goes straight to the status check; failure closes the progress dialog and shows the failure
 * dialog.
 */
package app.devicesetup;

import app.devicesetup.net.RegisterListener;
import app.model.RuloResponse;
import app.telnemex.RuloNetworkUtils;

/*
    デバイスにデータを送信して終了ステータスを受け取るクラスです。
 */
class DeviceRegisterCallback implements RegisterListener {

    /**
     * オーナー
     */
    final DeviceRegistrationFragment owner;

    /**
     * @param owner オーナーとなるフラグメント
     */
    DeviceRegisterCallback(DeviceRegistrationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(RuloResponse result) {
        // デバイス側での登録成功
        owner.deviceRegistered = true;
        if (RuloNetworkUtils.isConnectingRulo(owner.getContext())) {
            // デバイス側の AP を切断する
            owner.disconnectSoftAp();
        } else {
            // デバイスの登録状態をチェック
            owner.getDeviceStatus();
        }
    }

    @Override
    public void onFailure(RuloResponse result) {
        // デバイス側での登録失敗
        // 登録失敗ダイアログを表示する
        owner.activity.dismissProgressDialog();
        owner.showRegistrationFailure(owner.getContext());
    }

}
