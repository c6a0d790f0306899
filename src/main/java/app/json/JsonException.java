package app.json;

/**
 * A runtime exception for JSON errors.
 */
public class JsonException extends RuntimeException {

  /**
   * Constructs a new exception with the given message.
   */
  public JsonException(String message) {
    super(message);
  }

  /**
   * Constructs a new exception with the given message and cause.
   */
  public JsonException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructs a new exception with the given cause. The message is set
   * to <code>cause.toString()</code>.
   */
  public JsonException(Throwable cause) {
    // The message is cause.toString(), or null when the cause is null.
    super(cause);
  }
}
