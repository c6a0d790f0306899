/*
 * Message-only ScheduleException whose cause field is always null.
 */
package app.exception;

public class ScheduleStateException extends ScheduleException {
    public ScheduleStateException(String errorMessage) {
        super(errorMessage);
    }
}
