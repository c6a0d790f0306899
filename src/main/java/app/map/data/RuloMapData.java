/*
 * Holds one cleaning run's map record as read from JSON. The record covers cleaning mode, start
 * and end times, duration, completion and target status, the trajectory and garbage map strings,
 * map count and size, charge stand position, dust volume and event points. Almost every value has
 * only a getter; only the map history seq, the map update time and the map data flag can also be
 * set. CleaningCommand reads getTotalMapSeq from the current record for mode 5.
 */
package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class RuloMapData implements Serializable {
    @SerializedName("cleaning_mode")
    private String cleaningMode;
    public String getCleaningMode() {
        return this.cleaningMode;
    }

    @SerializedName("operation_start_datetime")
    private String operationStartDatetime;
    public String getOperationStartDatetime() { return this.operationStartDatetime; }

    @SerializedName("operation_end_datetime")
    private String operationEndDatetime;
    public String getOperationEndDatetime() { return this.operationEndDatetime; }

    /**
     * Integer fields such as this one are null when their key is missing, so callers must check
     * them before unboxing.
     */
    @SerializedName("cleaning_time")
    private Integer cleaningTime;
    public Integer getCleaningTime() { return this.cleaningTime; }

    @SerializedName("complete_status")
    private Integer completeStatus;
    public int getCompleteStatus() {
        if(this.completeStatus == null)
        {
            // 「null」は「0」として扱う。
            return 0;
        }
        return this.completeStatus;
    }

    @SerializedName("total_target_status")
    private String  totalTargetStatus;
    public String getTotalTargetStatus() { return this.totalTargetStatus; }

    @SerializedName("trajectory")
    private String trajectory;
    public String getTrajectory() {    return this.trajectory;   }

    @SerializedName("garbage_map")
    private String garbageMap;
    public String getGarbageMap() { return this.garbageMap; }

    @SerializedName("map_count")
    private Integer mapCount;
    public Integer getMapCount() { return this.mapCount; }

    @SerializedName("map_vertical_size")
    private Integer mapVerticalSize;
    public Integer getMapVerticalSize() { return this.mapVerticalSize; }

    @SerializedName("map_horizontal_size")
    private Integer mapHorizontalSize;
    public Integer getMapHorizontalSize() { return this.mapHorizontalSize; }

    @SerializedName("charge_stand_coordinate")
    private String chargeStandCoordinate;
    public String getChargeStandCoordinate() { return this.chargeStandCoordinate; }

    @SerializedName("total_dust_volume")
    private String totalDustVolume;
    public String getTotalDustVolume() { return this.totalDustVolume; }

    /**
     * Kept here as a single string, unlike the integer list in MapHistorySeqList; the setter
     * replaces it exactly as given.
     */
    @SerializedName("map_history_seq")
    private String mapHistorySeq;
    public String getMapHistorySeq() { return this.mapHistorySeq; }
    public void setMapHistorySeq(String str) { this.mapHistorySeq = str; }

    @SerializedName("map_update_datetime")
    private String mapUpdateDatetime;
    public String getMapUpdateDatetime() { return this.mapUpdateDatetime; }
    public void setMapUpdateDatetime(String value) {
        this.mapUpdateDatetime = value;
    }

    /**
     * Starts as an empty list, and Gson creates this class through its no-arg constructor, so a
     * record without event_points still yields an empty list.
     */
    @SerializedName("event_points")
    private List<EventPoint> eventPoints = new ArrayList<>();
    public List<EventPoint> getEventPoints() { return this.eventPoints; }

    @SerializedName("total_map_seq")
    private Integer totalMapSeq;

    public Integer getTotalMapSeq() {
        return this.totalMapSeq;
    }

    @SerializedName("top_left_coordinate")
    private String topLeftCoordinate;

    public String getTopLeftCoordinate() {
        return this.topLeftCoordinate;
    }

    /**
     * Returns true only when the value is present and non-empty; an empty string counts as absent,
     * just like null.
     */
    public boolean hasTopLeftCoordinate() {
        return this.getTopLeftCoordinate() != null && !this.getTopLeftCoordinate().isEmpty();
    }

    // Mapデータ取得フラグ
    @SerializedName("map_data_get")
    boolean mapDataGet = false;

    /**
     * Defaults to false, and a primitive boolean cannot be null, so a record without map_data_get
     * reports false.
     */
    public boolean isMapDataGet() {
        return mapDataGet;
    }

    public void setMapDataGet(boolean mapDataGet) {
        this.mapDataGet = mapDataGet;
    }
}
