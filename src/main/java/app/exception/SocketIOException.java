package app.exception;

import java.io.IOException;

/**
 * An I/O failure of a socket exchange with the robot, carried as a ScheduleException.
 */
public class SocketIOException extends ScheduleException {
    public SocketIOException(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
