package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of the device register and device remove APIs. Callers only check that a reply came.
 */
public class ApiResult implements Serializable {

    @SerializedName("message")
    public String message;
}
