package callback;

import app.devicesetup.net.SecurityType;

/**
 * Receives the security type chosen in SecurityTypeDialog.
 */
public interface ResultCallback {

    void onResult(SecurityType result);
}
