package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The error info API's reply: the robot's current errors, each with its support page. The two
 * lists from the getters run in the same order.
 */
public class ErrorInfo2 implements Serializable {
    @SerializedName("error_infos")
    List<ErrorInfo> errorInfos;

    public List<String> getErrorIds() {
        List<String> errorIds = new ArrayList<>();
        if (errorInfos != null) {
            for (ErrorInfo info : errorInfos) {
                errorIds.add(info.errorCode);
            }
        }
        return errorIds;
    }

    public List<String> getUrls() {
        List<String> urls = new ArrayList<>();
        if (errorInfos != null) {
            for (ErrorInfo info : errorInfos) {
                urls.add(info.errorSupportUrl);
            }
        }
        return urls;
    }
}
