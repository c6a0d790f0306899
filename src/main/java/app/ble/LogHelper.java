/*
 * Static logging entry points that take a tag and a message and need no instance.
 */
package app.ble;

// ログ出力は何も行わない
public class LogHelper {
    public static void logInfo(String tag, String message) {
    }

    public static void logWarning(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
