/*
 * Holds one trajectory frame from JSON: its frame number and its trajectory string.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class TrajectoryFrame implements Serializable {
	@SerializedName("traj_frame_no")
	public Integer trajFrameNo;

	@SerializedName("trajectory")
	public String trajectory;
}
