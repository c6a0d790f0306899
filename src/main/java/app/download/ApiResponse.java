/*
 * Carries one web API result: the HTTP status and raw body of a 200 reply, or the error code,
 * message, extra text and maintenance info parsed from a failed reply's JSON.
 */
package app.download;

import java.io.Serializable;

/**
 * APIレスポンス情報をラップするクラス.<br>
 */
public class ApiResponse implements Serializable {

	/**
	 * Stays 0 in error responses and has no getter; toString is the only place it shows.
	 */
	private int statusCode;
	private String code;
	private String message;
	private String body;
	private String extra;
	private String maintenanceInfo;

	public String getBody() {
		return body;
	}

	public String getCode() {
		return code;
	}

	public String getMaintenanceInfo() {
		return maintenanceInfo;
	}

	public String getMessage() {
		return message;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setStatusCode(int iStatusCode) {
		statusCode = iStatusCode;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setMaintenanceInfo(String maintenance) {

		maintenanceInfo = maintenance;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// The label code= prints statusCode, not the code field.
		return "PanaHttpResponse{" +
				"code=" + statusCode +
				", body='" + body + '\'' +
				", message='" + message + '\'' +
				", extra='" + extra + '\'' +
				", maintenance_info='" + maintenanceInfo + '\'' +
				'}';
	}
}
