/*
 * Holds one realtime map frame from JSON: its number, its frame type and the realtime_map string
 * in evviMex.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class RealtimeFrame implements Serializable {
	@SerializedName("frame_no")
	public Integer frameNo;

	@SerializedName("rmap_frame_type")
	public Integer rmapFrameType;

	@SerializedName("realtime_map")
	public String evviMex;
}
