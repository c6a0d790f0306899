/*
 * Builds a cleaning command that is sent as JSON, with the int setters storing their values as
 * decimal strings. setCleaningMode also enriches the command through RuloState: for modes 2 and 3
 * it takes the selected slot's last update time, and for mode 5 it takes the current map's total
 * map seq.
 */
package app.map.data;

import java.io.Serializable;

import rulo.state.RuloState;
import com.google.gson.annotations.SerializedName;

public class CleaningCommand implements Serializable {

    @SerializedName("cleaning_mode")
    private String cleaningMode;
    /**
     * For modes 2 and 3, setAreaEditStatus must be called first, because the slot is found by
     * this.areaEditStatus. If that field is still null, the lookup returns null and the time stays
     * unset. Example: status 13 selects slot index 2.
     */
    public void setCleaningMode(int value) {
        this.cleaningMode = String.valueOf(value);

        switch (value) {
            case 2:
            case 3: // attach the selected slot's last update time
            {
                AreaSlotTable adtManager = RuloState.getInstance().getDataManager();
                if (adtManager != null) {
                    AreaSlot slot = adtManager.getSlotById(this.areaEditStatus);
                    if (slot != null) {
                        this.lastUpdateDatetime = slot.getLastUpdateDatetime();
                    }
                }
            }
            break;
            // If there is no current map data, totalMapSeq stays null.
            case 5: // attach the current map's total map seq
            {
                RuloMapData data = RuloState.getInstance().getCurrentData();
                if (data != null) {
                    this.totalMapSeq = data.getTotalMapSeq();
                }
            }
            break;
            default:
                break;
        }
    }

    @SerializedName("area_edit_status")
    private String areaEditStatus;
    public void setAreaEditStatus(int value) {
        this.areaEditStatus = String.valueOf(value);
    }

    @SerializedName("last_update_datetime")
    private String lastUpdateDatetime;

    @SerializedName("instruction_status")
    private String instructionStatus;

    public void setInstructionStatus(int value) {
        this.instructionStatus = String.valueOf(value);
    }

    @SerializedName("term_id")
    private String termId;

    public void setTermId(String value) {
        this.termId = value;
    }

    @SerializedName("rulo_id")
    private String ruloId;

    public void setRuloId(String value) {
        this.ruloId = value;
    }

    @SerializedName("total_map_seq")
    private Integer totalMapSeq;
}
