package polling;

import app.map.data.RuloStatus;

/**
 * Receives the result of a body status load (RuloStateLoadTask).
 */
public interface PollingCallback {

    /** The load failed; called from the task's background thread. */
    void onError(Exception exception);

    /** The load finished; called on the UI thread with the fetched status. */
    void onSuccess(RuloStatus status);
}
