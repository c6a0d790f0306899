package app.lock;

import java.util.Timer;
import java.util.TimerTask;

import rulo.state.HistoryStack;

/**
 * 地図ロック状態を定期チェックするタイマーを管理するクラスです。
 *
 */
public class TimerManager {

    /**
     * 地図ロック状態判定のスレッドを実行するタイマー
     */
    private Timer timer;

    /**
     * 地図ロック状態判定のタイマー処理のスレッドです。
     */
    private TimerTask task;

    /**
     * 実行状態
     */
    private boolean running = false;

    /**
     * シングルトンインスタンス
     */
    private static TimerManager INSTANCE = new TimerManager();

    /**
     * コンストラクタ
     */
    private TimerManager() {
    }

    /**
     * インスタンスクリア
     */
    private static void clearInstance() {

        INSTANCE = null;

    }

    /**
     * インスタンス取得
     *
     * @return TimerManager.
     */
    public static TimerManager getInstance() {
        return INSTANCE;
    }

    /**
     * タイマーのスレッド起動
     *
     * @param interval タイマーの間隔
     */
    public void start(int interval) {

        // No timer starts without history (top index below 0). A second start while running is
        // ignored.
        HistoryStack hs = HistoryStack.getInstance();

        //履歴が存在する場合
        if (hs.getTopIndex() >= 0) {
            //すでに起動済みでなければ
            if (!running) {
                //タイマー起動フラグのセット
                running = true;
                timer = new Timer();
                task = new MapLockCheckTask();
                // The interval is both the first delay and the period, in ms. java.util.Timer
                // throws IllegalArgumentException for a negative delay or a period of 0 or less.
                timer.schedule(task, interval, interval);
            }
        }

    }

    /**
     * タイマーのスレッド終了
     */
    public void stop() {

        //タイマー起動フラグが存在する場合
        if (running) {
            //タイマー・スレッドが存在する場合
            if (timer != null) {
                // A cancelled Timer cannot be reused, so start() always builds a new one. The
                // manager itself stays the one instance, so a later getInstance().start() works.
                timer.cancel();
                running = false;
                timer = null;
                task = null;
            }

        }

    }

}
