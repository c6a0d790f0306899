/*
 * Handles the button of MapLockTask's dialog: closes it, pops HistoryStack, restarts the
 * lock-check timer and tells the task's listener, if any, that the lock is released.
 */
package app.lock;

import android.view.View;

import rulo.state.HistoryStack;

/**
 * LockClickListener
 *
 */
class LockClickListener implements View.OnClickListener{

    /**
     * MapLockTask
     */
    final MapLockTask owner;

    /**
     * コンストラクタ
     *
     * @param owner MapLockTask
     */
    LockClickListener(MapLockTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.dialog.dismiss();

        // 地図ロック状態チェックタイマーの再起動
        TimerManager tm = TimerManager.getInstance();
        tm.stop();
        HistoryStack hs = HistoryStack.getInstance();
        hs.pop();
        int top = hs.getCount();
        // The period scales with the entries left, e.g. 2 left gives 2000 ms; stop is needed first
        // because start ignores calls while running.
        tm.start(top * 1000);

        if(this.owner.listener != null){
            this.owner.listener.onLockChanged(false);
        }
    }
}
