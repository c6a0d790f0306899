package app.signature;

import android.os.RemoteException;
import android.util.Log;

import app.common.BleManager;
import app.common.CertificateBinder;
import app.common.CertificateStub;
import app.dynamic.ObjectWrapper;
import app.dynamic.Wrappers;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class CertificateHash extends CertificateStub {

    private int hash;

    protected CertificateHash(byte[] certificate) {
        BleManager.checkArgument(certificate.length == 25);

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
    public final ObjectWrapper getCertificateWrapper() {
        return Wrappers.wrap(getCertificateBytes());
    }

    @Override
    public final int getHashCode() {
        return hashCode();
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null || !(that instanceof CertificateBinder)) {
            return false;
        }
        try {
            CertificateBinder other = (CertificateBinder) that;
            if (other.getHashCode() != hashCode()) {
                return false;
            }
            ObjectWrapper thatWrapper = other.getCertificateWrapper();
            if (thatWrapper == null) {
                return false;
            }
            return Arrays.equals(getCertificateBytes(), (byte[]) Wrappers.unwrap(thatWrapper));
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }
}
