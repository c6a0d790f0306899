/*
 * Represents a 25-byte certificate whose identity is its byte content, exposed to the zzj base as
 * wrapped bytes and a precomputed hash. The hash is fixed from the constructor argument, while
 * subclasses supply the bytes that equals compares. Equality first checks the other object's zzc()
 * against this hash, then unwraps its zzb() result and compares the byte arrays.
 */
package app.signature;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzi;
import com.google.android.gms.common.internal.zzj;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class CertificateHash extends zzj {

    private int hash;

    protected CertificateHash(byte[] certificate) {
        // Any other length fails the precondition check before the hash is stored.
        Preconditions.checkArgument(certificate.length == 25);

        this.hash = Arrays.hashCode(certificate);
    }

    protected static byte[] latin1Bytes(String string) {
        try {
            return string.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e); // Assume ISO-8859-1 support is always present.
        }
    }

    abstract byte[] getCertificateBytes();

    @Override
    public final IObjectWrapper zzb() {
        return ObjectWrapper.wrap(getCertificateBytes());
    }

    @Override
    public final int zzc() {
        return hashCode();
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null || !(that instanceof zzi)) {
            return false;
        }
        try {
            zzi other = (zzi) that;
            if (other.zzc() != hashCode()) {
                return false;
            }
            IObjectWrapper thatWrapper = other.zzb();
            if (thatWrapper == null) {
                return false;
            }
            // The unwrapped value is cast to byte[], so the other side has to wrap a byte array.
            return Arrays.equals(getCertificateBytes(), (byte[]) ObjectWrapper.unwrap(thatWrapper));
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }
}
