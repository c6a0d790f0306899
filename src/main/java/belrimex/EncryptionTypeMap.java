/*
 * Maps each SecurityType ordinal to a case number: Open is 1, Wep is 2 and Wpa is 3, and any other
 * constant stays 0.
 */
package belrimex;

import app.devicesetup.net.SecurityType;

// Switch lookup table for SecurityType ordinals
class EncryptionTypeMap {
    static final int[] $MAP = new int[(SecurityType.values()).length];

    static {
        // Each entry has its own try, so a missing constant raises NoSuchFieldError and skips only
        // that entry.
        try {
            $MAP[SecurityType.Open.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $MAP[SecurityType.Wep.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            $MAP[SecurityType.Wpa.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }
}
