/*
 * Static logging entry points that take a tag with either a message or a throwable; every method
 * body shown returns without using its arguments.
 */
package app.util;

public class AppLogger {
    public static void logVerbose(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logError(String tag, Throwable e) {
    }

    public static void logInfo(String logTag, String errorMsg) {
    }

    public static void logWarning(String tag, String msg){
    }
}
