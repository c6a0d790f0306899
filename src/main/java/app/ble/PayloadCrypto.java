/*
 * RSA-encrypts a payload with a PEM public key that is loaded through the given context.
 */
package app.ble;

import android.content.Context;
import app.exception.ScheduleException;
import app.util.PublicKeyLoader;

public class PayloadCrypto {

    public static byte[] wrapPayload(Context context, byte[] plainPayload) {
        return null;
    }

    public static byte[] encryptPayload(Context context, byte[] plainPayload) {
        // A failure while reading the key or while encrypting is printed and becomes a null
        // return, so callers must check for null.
        try {
            byte[] pem = PublicKeyLoader.readPublicKeyPem(context);
            return PublicKeyLoader.rsaEncrypt(plainPayload, pem);
        } catch (ScheduleException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
