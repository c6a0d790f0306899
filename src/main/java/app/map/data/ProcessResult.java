/*
 * Reads a single process_result string from a JSON response; it is null when the key is absent.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ProcessResult implements Serializable {
    @SerializedName("process_result")
    private String processResult;

    public String getProcessResult() {
        return this.processResult;
    }
}
