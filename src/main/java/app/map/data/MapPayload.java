/*
 * Bundles one map fetch read from JSON: realtime map frames, trajectory frames, an area map string
 * and the last initialize time. The two lists start empty rather than null.
 */
package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class MapPayload implements Serializable {

	@SerializedName("realtime_maps")
	public List<RealtimeFrame> realtimeMaps = new ArrayList<>();
	@SerializedName("trajectories")
	public List<TrajectoryFrame> trajectories = new ArrayList<>();
	@SerializedName("area_map")
	public String areaMap;
	@SerializedName("last_initialize_datetime")
	public String lastInitializeDatetime;
}
