package app.exception;

/**
 * A message-only ScheduleException whose cause is always null.
 */
public class BaseAreaFragment extends ScheduleException {
    public BaseAreaFragment(String errorMessage) {
        super(errorMessage);
    }
}
