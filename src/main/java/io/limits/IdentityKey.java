/*
 * Weak key that compares throwables by identity, so a map can hold them without keeping them
 * alive.
 */
package io.limits;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Objects;

final class IdentityKey extends WeakReference<Throwable> {
    private final int identityHash;

    public IdentityKey(final Throwable t, final ReferenceQueue<Throwable> referenceQueue) {
        super(t, referenceQueue);
        Objects.requireNonNull(t, "The referent cannot be null");
        // The hash is stored at construction, so it stays stable after the referent is cleared and
        // the entry can still be found for removal.
        this.identityHash = System.identityHashCode(t);
    }

    @Override
    public final boolean equals(final Object o) {
        // Keys are equal when they are the same object, or have the same identity hash and the
        // same referent; subclasses never match.
        return o != null && o.getClass() == IdentityKey.class && (this == o || (this.identityHash == ((IdentityKey)o).identityHash && this.get() == ((IdentityKey)o).get()));
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
