/*
 * Serves both a lock request and its reply. rulo_id and lock_token are set by the caller before
 * sending, and process_result is only read back from JSON.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class RuloLockResult implements Serializable {
    @SerializedName("rulo_id")
    private String ruloId;
    public void setRuloId(String value) {
        this.ruloId = value;
    }

    @SerializedName("process_result")
    private String processResult;
    public String getProcessResult() {
        return this.processResult;
    }

    @SerializedName("lock_token")
    String lockToken;
    public void setLockToken(String value) {
        this.lockToken = value;
    }
}
