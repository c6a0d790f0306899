package app.map.data;

import java.io.Serializable;

public class RuloLockResult implements Serializable {
    @m3.c_2("rulo_id")
    private String ruloId;
    public void setRuloId(String value) {
        this.ruloId = value;
    }

    @m3.c_2("process_result")
    private String processResult;
    public String getProcessResult() {
        return this.processResult;
    }

    /**
     * Package-private, unlike the other fields, and set here only through setLockToken.
     */
    @m3.c_2("lock_token")
    String lockToken;
    public void setLockToken(String value) {
        this.lockToken = value;
    }
}
