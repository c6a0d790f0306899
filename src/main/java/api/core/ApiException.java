/*
 * Checked exception carrying a Status, with a message made of the status code, a colon and the
 * status message.
 */
package api.core;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        super(buildMessage(status));
        this.status = status;
    }

    private static String buildMessage(Status status) {
        int o = status.getStatusCode();
        // A null status message becomes empty, so code 7 with no message yields "7: ".
        String p = status.getStatusMessage() != null ? status.getStatusMessage() : "";
        int length = String.valueOf(p).length();
        // 13 covers a signed int of up to 11 characters plus the two of ": "; it only sizes the
        // buffer, which still grows if needed.
        StringBuilder stringBuilder = new StringBuilder(length + 13);
        stringBuilder.append(o);
        stringBuilder.append(": ");
        stringBuilder.append(p);
        return stringBuilder.toString();
    }
}
