package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty rather than null. areaMap and lastInitializeDatetime stay null until
 * assigned.
 */
public class MapPayload implements Serializable {

	@m3.c_2("realtime_maps")
	public List<RealtimeFrame> realtimeMaps = new ArrayList<>();
	@m3.c_2("trajectories")
	public List<TrajectoryFrame> trajectories = new ArrayList<>();
	@m3.c_2("area_map")
	public String areaMap;
	@m3.c_2("last_initialize_datetime")
	public String lastInitializeDatetime;
}
