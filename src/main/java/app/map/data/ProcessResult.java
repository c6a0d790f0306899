package app.map.data;

import java.io.Serializable;

/**
 * Response holder read only through getProcessResult; nothing sets it here.
 */
public class ProcessResult implements Serializable {
    @m3.c_2("process_result")
    private String processResult;

    public String getProcessResult() {
        return this.processResult;
    }
}
