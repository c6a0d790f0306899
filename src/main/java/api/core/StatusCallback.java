/*
 * Single-method callback handing over a Status through onStatusResult.
 */
package api.core;

import com.google.android.gms.common.api.Status;

public interface StatusCallback {
    void onStatusResult(Status status);
}
