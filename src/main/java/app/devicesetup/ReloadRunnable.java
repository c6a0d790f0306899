/*
 * Runs on the main thread and calls getDeviceStatus on the owner of the timer task's callback.
 */
package app.devicesetup;

/**
 * メインスレッドで状態取得を行う処理
 */
class ReloadRunnable implements Runnable {

    final RefreshTimerTask timerTask;

    ReloadRunnable(RefreshTimerTask task) {
        this.timerTask = task;
    }

    @Override
    public void run() {
        timerTask.task.owner.getDeviceStatus();
    }
}
