/*
 * Receives a ConnectionResult on failure; AbstractClientBuilder.createClient takes one.
 */
package api.core;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailedListener {
    void onConnectionFailed(ConnectionResult connectionResult);
}
