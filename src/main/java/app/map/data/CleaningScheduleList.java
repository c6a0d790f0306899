/*
 * Wraps the cleaning_schedules array for Gson. The setter replaces the whole list reference, and
 * the getter hands back the live list, so a caller's edits change this object.
 */
package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class CleaningScheduleList implements Serializable {
    @SerializedName("cleaning_schedules")
    private List<ScheduleData> cleaningSchedules = new ArrayList<>();

    public List<ScheduleData> getCleaningSchedules() {
        return this.cleaningSchedules;
    }

    public void setCleaningSchedules(List<ScheduleData> value) {
        this.cleaningSchedules = value;
    }
}
