/*
 * Gives a read-only Gson view of one map event. Its frame number, event code, coordinate and
 * support URL are all strings with getters but no setters, so only JSON parsing fills them.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class EventPoint implements Serializable {
    @SerializedName("frame_no")
    private String frameNo;
    public String getFrameNo() {
        return this.frameNo;
    }

    @SerializedName("event_code")
    private String eventCode;
    public String getEventCode() {
        return this.eventCode;
    }

    @SerializedName("coordinate")
    private String coordinate;
    public String getCoordinate() {
        return this.coordinate;
    }

    @SerializedName("error_support_url")
    private String errorSupportUrl;
    public String getErrorSupportUrl(){ return this.errorSupportUrl; }
}
