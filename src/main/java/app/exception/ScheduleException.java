package app.exception;

/**
 * Unchecked schedule error that also keeps the wrapped exception in a public field, null when
 * built from a message only.
 */
public class ScheduleException extends RuntimeException {
    public final Exception cause;

    public ScheduleException(String errorMessage, Exception ex) {
        super(errorMessage, ex);
        this.cause = ex;
    }

    public ScheduleException(String errorMessage) {
        super(errorMessage);
        this.cause = null;
    }
}
