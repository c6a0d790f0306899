/*
 * Stores each suppressed throwable in this instance's identity-keyed weak cache rather than on the
 * primary throwable.
 */
package io.limits;

import java.util.Objects;

final class ListSuppressor extends SuppressionStrategy
{
    private final SuppressionCache suppressions;
    
    ListSuppressor() {
        this.suppressions = new SuppressionCache();
    }
    
    @Override
    public final void addSuppressed(final Throwable t, final Throwable t2) {
        // Self suppression and null are rejected, as Throwable.addSuppressed also does.
        if (t2 == t) {
            throw new IllegalArgumentException("Self suppression is not allowed.", t2);
        }
        Objects.requireNonNull(t2, "The suppressed exception cannot be null.");
        this.suppressions.listFor(t, true).add(t2);
    }
}
