package app.map.data;

import java.io.Serializable;

/**
 * Read-only holder. Frame number and coordinate stay text, unlike RealtimeFrame's Integer frame
 * number.
 */
public class EventPoint implements Serializable {
    @m3.c_2("frame_no")
    private String frameNo;
    public String getFrameNo() {
        return this.frameNo;
    }

    @m3.c_2("event_code")
    private String eventCode;
    public String getEventCode() {
        return this.eventCode;
    }

    @m3.c_2("coordinate")
    private String coordinate;
    public String getCoordinate() {
        return this.coordinate;
    }

    @m3.c_2("error_support_url")
    private String errorSupportUrl;
    public String getErrorSupportUrl(){ return this.errorSupportUrl; }
}
