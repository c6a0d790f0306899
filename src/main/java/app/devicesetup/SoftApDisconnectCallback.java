/*
 * Handles the reply to the SoftAP stop request sent by
 * DeviceRegistrationFragment.disconnectSoftAp. On success it waits
 * device_state_check_repeat_interval once on a Timer, then runs RefreshTimerTask; on failure it
 * closes the progress dialog and shows the registration failure dialog.
 */
package app.devicesetup;

import app.devicesetup.net.StopSoftApListener;
import app.model.RuloResponse;
import com.zennolor.GRS830.R;

import java.util.Timer;
import java.util.TimerTask;

/*
    ファームウェア内の AP を停止する API を呼んで結果を受け取るクラスです。
 */
class SoftApDisconnectCallback implements StopSoftApListener {

    /** AP 停止完了後の処理を行うフラグメント */
    final DeviceRegistrationFragment owner;

    /**
     * @param owner AP 停止完了後の処理を行うフラグメント
     */
    SoftApDisconnectCallback(DeviceRegistrationFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onSuccess(RuloResponse result) {
        // ファームウェアの AP を停止した
        // 一定時間待ってからタイマータスクを実行する
        final Timer timer = new Timer();
        final TimerTask refreshTask = new RefreshTimerTask(this);
        // The timer fires once, and finally cancels it even if RefreshTimerTask throws, so its
        // thread does not stay alive.
        timer.schedule(
            new TimerTask() {
                @Override
                public void run() {
                    try {
                        refreshTask.run();
                    } finally {
                        timer.cancel();
                    }
                }
            },
            owner.getResources().getInteger(R.integer.device_state_check_repeat_interval)
        );
    }

    @Override
    public void onFailure(RuloResponse result) {
        // ファームウェアの AP を停止できなかった
        // 登録失敗ダイアログを表示する
        owner.activity.dismissProgressDialog();
        // Passes the activity as the dialog context.
        owner.showRegistrationFailure(owner.activity);
    }

}
