/*
 * Keeps the bytes from loadBytes behind a weak reference, loading them on first use and again only
 * after the garbage collector clears them.
 */
package app.signature;

import java.lang.ref.WeakReference;

abstract class CachedCertificateHash extends CertificateHash {

    private static final WeakReference<byte[]> EMPTY_REFERENCE = new WeakReference<>(null);

    private WeakReference<byte[]> cachedBytes = EMPTY_REFERENCE;

    CachedCertificateHash(byte[] certificate) {
        super(certificate);
    }

    protected abstract byte[] loadBytes();

    @Override
    final byte[] getCertificateBytes() {
        byte[] bytes;
        synchronized (this) {
            // The shared empty reference always yields null, so the first call loads; the local
            // variable then holds the bytes strongly until they are returned.
            bytes = this.cachedBytes.get();
            if (bytes == null) {
                bytes = loadBytes();
                this.cachedBytes = new WeakReference<>(bytes);
            }
        }
        return bytes;
    }
}
