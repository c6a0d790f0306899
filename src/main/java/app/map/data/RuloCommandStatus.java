/*
 * Carries a command status both ways. process_result is only read from JSON, while the edit
 * status, current seq, total map seq and rulo_id are only set before sending.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class RuloCommandStatus implements Serializable {

    @SerializedName("process_result")
    private String processResult;
    public String getProcessResult() {
        return this.processResult;
    }

    @SerializedName("total_map_edit_status")
    private String totalMapEditStatus;
    public void setTotalMapEditStatus(String value) {
        this.totalMapEditStatus = value;
    }

    /**
     * Primitive int, so Gson always writes it, as 0 when it was never set, whereas the Integer
     * totalMapSeq is omitted while null under Gson's default null handling.
     */
    @SerializedName("current_seq")
    private int currentSeq;
    public void setCurrentSeq(int value) {
        this.currentSeq = value;
    }

    @SerializedName("total_map_seq")
    private Integer totalMapSeq;
    public void setTotalMapSeq(int value) {
        this.totalMapSeq = value;
    }


    @SerializedName("rulo_id")
    private String ruloId;
    public void setRuloId(String value) {
        this.ruloId = value;
    }
}
