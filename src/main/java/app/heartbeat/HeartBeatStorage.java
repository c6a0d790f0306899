/*
 * Keeps the last heartbeat time per key in a SharedPreferences file and reports whether a day has
 * passed since then. One process-wide instance is shared, and its methods are synchronized, so a
 * check and its write happen as one step.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

class HeartBeatStorage {
    private static final String GLOBAL_KEY = "fire-global";
    private static final String PREFERENCES_NAME = "FirebaseAppHeartBeat";
    /**
     * Created on the first getInstance call; the Context passed on later calls is not used.
     */
    private static HeartBeatStorage instance;
    private final SharedPreferences preferences;

    public static synchronized HeartBeatStorage getInstance(Context context) {
        if (instance == null) {
            instance = new HeartBeatStorage(context);
        }
        return instance;
    }

    private HeartBeatStorage(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, 0);
    }

    /**
     * The global heartbeat is just another key, checked and recorded under the same one-day rule
     * as component keys.
     */
    public final synchronized boolean isGlobalHeartBeatDue(long timestamp) {
        return checkAndRecord(GLOBAL_KEY, timestamp);
    }

    // Returns true and stores the time when the key has no record yet or its last record is at least a day old.
    public final synchronized boolean checkAndRecord(String key, long currentTime) {
        boolean heartBeatDue;
        if (this.preferences.contains(key)) {
            // Example: a record at 1000 and a current time of 86401000 differ by exactly 86400000,
            // so the heartbeat is due; at 86400999 it is not. The default of -1 is never returned
            // because contains was checked first. A clock set backwards gives a negative
            // difference, so nothing is due until a day after the stored time.
            if (currentTime - this.preferences.getLong(key, -1) >= 86400000) {
                heartBeatDue = true;
            } else {
                heartBeatDue = false;
            }
        } else {
            heartBeatDue = true;
        }
        if (heartBeatDue) {
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // the next check in this process already sees the new time.
            this.preferences.edit().putLong(key, currentTime).apply();
        }
        return heartBeatDue;
    }
}
