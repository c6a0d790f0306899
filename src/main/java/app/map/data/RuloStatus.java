/*
 * Wraps a device status read from JSON, where most numbers arrive as strings. The getters turn
 * those strings into numbers through parseOrZero, so absent or malformed values read as 0 instead
 * of throwing.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class RuloStatus implements Serializable {

    /**
     * Integer.valueOf throws NumberFormatException for null, empty or non-numeric input, and every
     * such case falls back to 0. Example: "12" gives 12, while "1a" gives 0.
     */
    private Integer parseOrZero(String val) {
        Integer res = 0;
        try {
            res = Integer.valueOf(val);
        } catch (NumberFormatException ignored) {
        }
        return res;
    }

    @SerializedName("operation_condition")
    private String operationCondition;
    public int getOperationCondition() {
        return parseOrZero(this.operationCondition);
    }

    @SerializedName("elapsed_time")
    private String elapsedTime;
    public int getElapsedTime() {
        int res = 0;
        if (this.elapsedTime != null && !this.elapsedTime.isEmpty()) {
            res = parseOrZero(this.elapsedTime);
        }
        return res;
    }

    @SerializedName("command_request_status")
    private String commandRequestStatus;
    public int getCommandRequestStatus() {
        return parseOrZero(commandRequestStatus);
    }

    @SerializedName("charge_stop_status")
    private String chargeStopStatus;
    public Integer getChargeStopStatus() {
        return parseOrZero(chargeStopStatus);
    }

    @SerializedName("error_status")
    private String errorStatus;
    public Integer getErrorStatus() {
        return parseOrZero(errorStatus);
    }

    @SerializedName("cleaning_mode")
    private String cleaningMode;
    public int getCleaningMode() {
        return parseOrZero(cleaningMode);
    }

    @SerializedName("nick_name")
    private String nickName;
    public String getNickName() {
        return nickName;
    }

    /**
     * Primitive int, so an absent max_dust_volume reads as 0 without any parsing.
     */
    @SerializedName("max_dust_volume")
    private int maxDustVolume;
    public int getMaxDustVolume() {
        return maxDustVolume;
    }

    @SerializedName("manner_mode_status")
    private String mannerModeStatus;
    /**
     * Null and empty both map to "0", so callers always receive a non-null string.
     */
    public String getMannerModeStatus() {
        if (this.mannerModeStatus == null || this.mannerModeStatus.isEmpty()) {
            return "0"; // default value
        }
        return this.mannerModeStatus;
    }
}
