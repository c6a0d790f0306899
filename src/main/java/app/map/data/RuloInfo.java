/*
 * Holds one rulo entry from JSON as four public strings: id, name, select status and registration
 * time.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class RuloInfo implements Serializable {
    @SerializedName("rulo_id")
    public String ruloId;

    @SerializedName("rulo_name")
    public String ruloName;

    @SerializedName("rulo_select_status")
    public String ruloSelectStatus;

    @SerializedName("rulo_regist_datetime")
    public String ruloRegistDatetime;

}
