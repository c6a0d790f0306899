package connection;

/**
 * The robot could not take the request because it is busy.
 */
public class DeviceBusyException extends RuntimeException {
}
