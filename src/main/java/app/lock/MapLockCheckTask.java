/*
 * Timer task that, on each run, sends the token at the top of HistoryStack to
 * RuloApi.restartMapLock. A process result of "0" or a ScheduleException cancels this task so the
 * timer stops running it, then sends an app-wide broadcast: MAP_LOCK_NG for the result, or
 * HTTP_EXCEPTION with an ExceptionData for the exception. Any other result keeps the schedule
 * going.
 */
package app.lock;

import android.content.Intent;

import com.zennolor.GRS830.activity.PanaRuloApplication;

import app.api.RuloApi;
import app.exception.ScheduleException;
import app.map.data.RuloLockResult;
import rulo.state.HistoryStack;

import java.util.TimerTask;

/**
 * 地図ロック状態を定期的にチェックするタイマータスクです
 *
 */
class MapLockCheckTask extends TimerTask {

    /**
     * スレッド動作の起動
     */
    @Override
    public void run() {

        RuloLockResult mapLockBean = new RuloLockResult();

        RuloApi ruloApi = new RuloApi(PanaRuloApplication.getAppContext());

        HistoryStack hs = HistoryStack.getInstance();

        //履歴から取得したロックトークンを設定
        String newLockToken = hs.peek();
        mapLockBean.setLockToken(newLockToken);

        RuloLockResult result;
        try {
            result = ruloApi.restartMapLock(mapLockBean);
            //処理結果が0の場合
            if (null != result && result.getProcessResult().equals("0")) {

                // スレッドをキャンセルする
                cancel();

                Intent intent = new Intent();
                intent.setAction("MAP_LOCK_NG");
                PanaRuloApplication.getAppContext().sendBroadcast(intent);

            }

        } catch (ScheduleException e) {
            // スレッドをキャンセルする
            cancel();

            // Same action and extra key as BaseAsyncTask.handleException, so one receiver can
            // handle both.
            ExceptionData exceptionData = new ExceptionData(e);
            Intent intent = new Intent();
            intent.putExtra("EXCEPTION_DATA", exceptionData);
            intent.setAction("HTTP_EXCEPTION");
            PanaRuloApplication.getAppContext().sendBroadcast(intent);

        }
    }
}
