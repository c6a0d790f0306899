/*
 * Records a one-shot cancellation and runs the registered listener and the platform
 * CancellationSignal once, outside the lock, while waiting marks that window. setOnCancelListener
 * waits for the window to close, then either stores the listener for a later cancel or, if
 * cancellation has already happened, calls the listener itself.
 */
package app.cancel;

import android.os.CancellationSignal;
import androidx.core.os.CancellationSignal.OnCancelListener;

/**
 * CancelSignal
 *
 */
public final class CancelSignal {

    /**
     * キャンセルフラグ
     */
    private boolean cancelled;
    /**
     * オンキャンセルリスナー
     */
    private OnCancelListener onCancelListener;
    /**
     * キャンセル信号
     */
    private Object cancellationSignal;
    /**
     * ウエイティングフラグ
     */
    private boolean waiting;

    /**
     * キャンセル処理の完了待ち
     */
    private void awaitCompletion() {
        // Loops because wait can return without the flag having changed; callers must hold this
        // object's monitor, as setOnCancelListener does.
        while (waiting) {
            try {
                wait();
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * キャンセルを行う。
     */
    public void cancel() {

        final OnCancelListener listener;
        final Object signal;
        // Only the first cancel gets past this block, and the values are copied so the callbacks
        // run without holding the lock.
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            waiting = true;
            listener = onCancelListener;
            signal = cancellationSignal;
        }

        try {
            if (listener != null) {
                listener.onCancel();
            }
            if (signal != null) {
                ((CancellationSignal) signal).cancel();
            }
        } finally {
            // Runs even when a callback throws, so setters blocked in awaitCompletion are woken.
            synchronized (this) {
                waiting = false;
                notifyAll();
            }
        }
    }

    /**
     * キャンセルフラグを返す。
     *
     * @return キャンセルフラグ
     */
    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    /**
     * オンキャンセルリスナーを設定する。
     *
     * @param listener リスナー
     */
    public void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            awaitCompletion();
            if (onCancelListener == listener) {
                return;
            }
            onCancelListener = listener;
            // Only a new non-null listener set after cancellation is called here, outside the
            // lock.
            if (!cancelled || listener == null) {
                return;
            }
        }
        listener.onCancel();
    }
}
