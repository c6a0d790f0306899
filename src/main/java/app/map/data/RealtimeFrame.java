package app.map.data;

import java.io.Serializable;

/**
 * Public boxed fields. Unboxing frameNo or rmapFrameType needs a null check.
 */
public class RealtimeFrame implements Serializable {
	@m3.c_2("frame_no")
	public Integer frameNo;

	@m3.c_2("rmap_frame_type")
	public Integer rmapFrameType;

	@m3.c_2("realtime_map")
	public String evviMex;
}
