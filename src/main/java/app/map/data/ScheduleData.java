/*
 * Holds one weekly cleaning schedule entry as strings for JSON: day of week, availability,
 * cleaning mode, start time, selected area, and the selected slot's last update time. isValid
 * checks that the entry parses, and copyOf makes an independent copy. equals and hashCode compare
 * entries by five of the six fields. RuloCleaningSchedule fills in the last update time from
 * AreaSlotTable for area modes.
 */
package app.map.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import app.util.AppLogger;
import com.google.gson.annotations.SerializedName;

public class ScheduleData implements Serializable {
    private static final String TAG = ScheduleData.class.getSimpleName();


    /**
     * Copies all six fields; since they are immutable strings, later changes to either object do
     * not affect the other. A null srcData throws NullPointerException.
     */
    public static ScheduleData copyOf (ScheduleData srcData) {
        ScheduleData newData = new ScheduleData();

        newData.dayOfWeek = srcData.dayOfWeek;
        newData.availStatus = srcData.availStatus;
        newData.cleaningMode = srcData.cleaningMode;
        newData.startTime = srcData.startTime;
        newData.selectArea = srcData.selectArea;
        newData.lastUpdateDatetime = srcData.lastUpdateDatetime;

        return newData;
    }

    @SerializedName("day_of_week")
    String dayOfWeek;
    @SerializedName("avail_status")
    String availStatus;
    @SerializedName("cleaning_mode")
    String cleaningMode;
    @SerializedName("start_time")
    String startTime;
    @SerializedName("select_area")
    String selectArea;
    @SerializedName("last_update_datetime")
    String lastUpdateDatetime;

    public String getAvailStatus() {
        return this.availStatus;
    }
    public String getCleaningMode() {
        return this.cleaningMode;
    }
    public String getDayOfWeek() {
        return this.dayOfWeek;
    }
    public String getSelectArea() {
        return this.selectArea;
    }
    public String getStartTime() {
        return this.startTime;
    }
    /**
     * Checks that four fields are integer strings and that startTime parses as HH:mm:ss; any null
     * field throws inside the try and yields false. SimpleDateFormat is lenient and parse reads
     * only from the start of the string, so "25:00:00" and "08:00:00x" both pass. Every call is
     * logged.
     */
    public boolean isValid() {
        boolean result = true;

        try {
            Integer.parseInt(this.dayOfWeek);
            Integer.parseInt(this.availStatus);
            Integer.parseInt(this.cleaningMode);
            Integer.parseInt(this.selectArea);

            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            format.parse(this.startTime);

        } catch (NumberFormatException | ParseException | NullPointerException e) {
            result = false;
            AppLogger.logError(TAG, e);
        }

        AppLogger.logVerbose(TAG, "isValid result:" + result + " this:" + this);

        return result;
    }
    public void setAvailStatus(String value) {
        this.availStatus = value;
    }

    public void setCleaningMode(String value) {
        this.cleaningMode = value;
    }
    public void setDayOfWeek(String value) {
        this.dayOfWeek = value;
    }
    public void setLastUpdateDatetime(String value) {
        this.lastUpdateDatetime = value;
    }

    public void setSelectArea(String value) {
        this.selectArea = value;
    }
    public void setStartTime(String value) {
        this.startTime = value;
    }

    /**
     * Compares day, availability, mode, start time and area with the null-safe TextUtils.equals.
     * lastUpdateDatetime is left out, so two entries that differ only in it count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ScheduleData)) {
            return false;
        }

        ScheduleData t = (ScheduleData) obj;

        if (!TextUtils.equals(this.dayOfWeek, t.dayOfWeek)) {
            return false;
        }
        if (!TextUtils.equals(this.availStatus, t.availStatus)) {
            return false;
        }
        if (!TextUtils.equals(this.cleaningMode, t.cleaningMode)) {
            return false;
        }
        if (!TextUtils.equals(this.startTime, t.startTime)) {
            return false;
        }
        if (!TextUtils.equals(this.selectArea, t.selectArea)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the same five fields with the multiply-by-31 rule, counting null as 0, so equal
     * entries always share a hash. An entry whose five fields are all null hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = dayOfWeek!=null?dayOfWeek.hashCode():0;
        result = 31 * result + (availStatus!=null?availStatus.hashCode():0);
        result = 31 * result + (cleaningMode!=null?cleaningMode.hashCode():0);
        result = 31 * result + (startTime!=null?startTime.hashCode():0);
        result = 31 * result + (selectArea!=null?selectArea.hashCode():0);
        return result;
    }

    @Override
    public String toString() {
        return "ScheduleData{" +
                "dayofweek=" + dayOfWeek +
                ", availstatus=" + availStatus +
                ", cleaningmode=" + cleaningMode +
                ", starttime=" + startTime +
                ", selectarea=" + selectArea +
                ", lastupdatedatetime=" + lastUpdateDatetime +
                '}';
    }
}
