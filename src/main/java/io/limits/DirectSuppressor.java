/*
 * Records the suppressed throwable directly on the primary through Throwable.addSuppressed.
 */
package io.limits;

final class DirectSuppressor extends SuppressionStrategy
{
    @Override
    public final void addSuppressed(final Throwable t, final Throwable t2) {
        t.addSuppressed(t2);
    }
}
