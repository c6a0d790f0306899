package app.api;

import app.download.ApiResponse;
import app.exception.ScheduleException;

/**
 * A Web API reply with an HTTP status other than 200. The error body's code and message, or a
 * 503 reply's maintenance_info, come with it.
 */
public class ApiException extends ScheduleException {

    private final int statusCode;

    private final ApiResponse errorBody;

    public ApiException(int statusCode, ApiResponse errorBody) {
        super(errorBody.getMessage());
        this.statusCode = statusCode;
        this.errorBody = errorBody;
    }

    /**
     * @return the HTTP status of the reply
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the error body's code
     */
    public String getErrorCode() {
        return errorBody.getCode();
    }

    /**
     * @return the maintenance page of a 503 reply
     */
    public String getUrl() {
        return errorBody.getMaintenanceInfo();
    }

    public ApiResponse getErrorBody() {
        return errorBody;
    }
}
