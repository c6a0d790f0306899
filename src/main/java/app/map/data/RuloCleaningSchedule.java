/*
 * Holds a rulo_id and its cleaning schedules for JSON. setCleaningSchedulesWithSlots stores a list
 * and stamps each area-mode schedule with its slot's last update time.
 */
package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class RuloCleaningSchedule implements Serializable {
    @SerializedName("rulo_id")
    private String ruloId;

    @SerializedName("cleaning_schedules")
    private List<ScheduleData> cleaningSchedules = new ArrayList<>();

    public List<ScheduleData> getCleaningSchedules() {
        return this.cleaningSchedules;
    }
    public void setCleaningSchedules(List<ScheduleData> value) {
        this.cleaningSchedules = value;
    }
    /**
     * Modes 2 and 3 look up the slot by selectArea; for example, "12" is index 1. Every
     * cleaningMode must be a numeric string, because parseInt is not guarded here and a bad value
     * throws after the list has already been stored.
     */
    public void setCleaningSchedulesWithSlots(List<ScheduleData> value, AreaSlotTable adtManager) {
        this.cleaningSchedules = value;

        if (this.cleaningSchedules != null && adtManager != null) {
            for (ScheduleData schedule : this.cleaningSchedules) {
                if (Integer.parseInt(schedule.cleaningMode) == 2 || Integer.parseInt(schedule.cleaningMode) == 3) {
                    AreaSlot slot = adtManager.getSlotById(schedule.getSelectArea());
                    if (slot != null) {
                        schedule.setLastUpdateDatetime(slot.getLastUpdateDatetime());
                    }
                }
            }
        }
    }

    public void setRuloId(String value) {
        this.ruloId = value;
    }
}
