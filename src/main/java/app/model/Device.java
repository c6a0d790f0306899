/*
 * Maps one appliance entry of a JSON device list, with its id and whether it is registered. Gson
 * fills the private fields, and the empty constructor leaves them null and false.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Device implements Serializable {

    @SerializedName("appliance_id")
    private String applianceId;

    @SerializedName("appliance_registered")
    private boolean registered;

    public Device() {
    }

    public String getApplianceId() {
        return applianceId;
    }

    public boolean isApplianceRegistered() {
        return registered;
    }

    @Override
    public String toString() {
        return "Device{" +
                "applianceId='" + applianceId + '\'' +
                ", isApplianceRegistered=" + registered +
                '}';
    }
}
