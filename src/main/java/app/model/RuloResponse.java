package app.model;

import java.util.HashMap;

/**
 * One reply of the robot over its access point: the status line of a socket reply (type, status
 * code, reason) with its key/value lines, or one SSDP answer with its header lines (in params).
 */
public class RuloResponse {

    /** First word of the status line, e.g. "HTTP/1.1". */
    public String type;

    /** Status code of the status line, e.g. "200". */
    public String statusCode;

    /** Reason of the status line, or the error text of a failed request. */
    public String message;

    /** key=value / key:value lines of a 2xx socket reply, or the header lines of an SSDP answer; null otherwise. */
    public HashMap<String, String> params;

    /** Cause of a failed request, if any. */
    public Exception exception;

    @Override
    public String toString() {
        return "RuloResponse{" +
                "type='" + type + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", message='" + message + '\'' +
                ", params=" + params +
                '}';
    }
}
