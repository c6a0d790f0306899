/*
 * Anything reporting a Status outcome; PendingResult and ResultCallback are bounded by it.
 */
package api.core;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
