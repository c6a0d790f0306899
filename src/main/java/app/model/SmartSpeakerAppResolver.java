package app.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The smart speaker link API's reply: the names of the services the user has linked.
 */
public class SmartSpeakerAppResolver implements Serializable {

    @SerializedName("linked_services")
    public List<String> linkedServices;

    public boolean isLinked(String serviceName) {
        return linkedServices != null && linkedServices.contains(serviceName);
    }
}
