/*
 * Timer tick that hands work to the main thread: each run posts a ReloadRunnable to the main
 * looper, because a TimerTask runs on the timer's own thread.
 */
package app.devicesetup;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * リフレッシュタイマータスク
 */
class RefreshTimerTask extends TimerTask {
    final SoftApDisconnectCallback task;

    RefreshTimerTask(SoftApDisconnectCallback task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ReloadRunnable(this));
    }
}
