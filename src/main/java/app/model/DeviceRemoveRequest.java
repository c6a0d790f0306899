/*
 * Carries the appliance ids to remove as a JSON list under appliance_ids. The list starts empty,
 * and setApplianceIds stores the caller's own list, so later changes to that list show up here.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DeviceRemoveRequest implements Serializable {

    @SerializedName("appliance_ids")
    private java.util.List<String> applianceIds = new ArrayList<>();

    public DeviceRemoveRequest() {
    }

    public void setApplianceIds(List<String> applianceIds) {
        this.applianceIds = applianceIds;
    }

    @Override
    public String toString() {
        return "DeviceRemoveRequest{" +
                "applianceIds=" + applianceIds +
                '}';
    }

}
