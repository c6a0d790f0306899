package io.limits;

/**
 * Base for the ways a suppressed throwable is attached to another.
 */
abstract class SuppressionStrategy {
    private static final Throwable[] EMPTY_THROWABLES;

    static {
        EMPTY_THROWABLES = new Throwable[0];
    }

    public abstract void addSuppressed(final Throwable p0, final Throwable p1);
}
