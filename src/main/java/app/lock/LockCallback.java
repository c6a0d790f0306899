package app.lock;

/**
 * LockCallback
 *
 */
public interface LockCallback {
    /**
     * onLockChanged
     *
     * @param isLock boolean
     */
    void onLockChanged(boolean isLock);
}
