/*
 * Receives connected and suspended events; AbstractClientBuilder.createClient takes one.
 */
package api.core;

import android.os.Bundle;

public interface ConnectionCallbacks {
    void onConnectionSuspended(int i);

    void onConnected(Bundle bundle);
}
