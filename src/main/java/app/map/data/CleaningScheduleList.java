package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CleaningScheduleList implements Serializable {
    @m3.c_2("cleaning_schedules")
    private List<ScheduleData> cleaningSchedules = new ArrayList<>();

    /**
     * Returns the live list; the setter may replace it with null.
     */
    public List<ScheduleData> getCleaningSchedules() {
        return this.cleaningSchedules;
    }

    public void setCleaningSchedules(List<ScheduleData> value) {
        this.cleaningSchedules = value;
    }
}
