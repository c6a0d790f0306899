package app.exception;

/**
 * A message-only ScheduleException for a lookup that matched more than one entry.
 */
public class TooManyResultsException extends ScheduleException {
    public TooManyResultsException(String errorMessage) {
        super(errorMessage);
    }
}
