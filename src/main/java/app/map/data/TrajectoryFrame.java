package app.map.data;

import java.io.Serializable;

/**
 * Public fields. trajFrameNo is boxed and may be null.
 */
public class TrajectoryFrame implements Serializable {
	@m3.c_2("traj_frame_no")
	public Integer trajFrameNo;

	@m3.c_2("trajectory")
	public String trajectory;
}
