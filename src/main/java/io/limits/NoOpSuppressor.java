/*
 * Strategy that ignores every suppressed throwable and records nothing.
 */
package io.limits;

final class NoOpSuppressor extends SuppressionStrategy {
    @Override
    public final void addSuppressed(final Throwable t, final Throwable t2) {
    }
}
