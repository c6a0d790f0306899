package app.map.data;

import java.io.Serializable;

/**
 * Mostly a write-only status holder; only processResult has a getter.
 */
public class RuloCommandStatus implements Serializable {

    @m3.c_2("process_result")
    private String processResult;
    public String getProcessResult() {
        return this.processResult;
    }

    @m3.c_2("total_map_edit_status")
    private String totalMapEditStatus;
    public void setTotalMapEditStatus(String value) {
        this.totalMapEditStatus = value;
    }

    /**
     * currentSeq is a primitive, so it reads 0 until set, whereas totalMapSeq stays null.
     */
    @m3.c_2("current_seq")
    private int currentSeq;
    public void setCurrentSeq(int value) {
        this.currentSeq = value;
    }

    @m3.c_2("total_map_seq")
    private Integer totalMapSeq;
    public void setTotalMapSeq(int value) {
        this.totalMapSeq = value;
    }


    @m3.c_2("rulo_id")
    private String ruloId;
    public void setRuloId(String value) {
        this.ruloId = value;
    }
}
