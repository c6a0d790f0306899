/*
 * Maps an error code and its support URL from JSON into package-visible strings.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ErrorInfo implements Serializable {
    @SerializedName("error_code")
    String errorCode;
    @SerializedName("error_support_url")
    String errorSupportUrl;
}
