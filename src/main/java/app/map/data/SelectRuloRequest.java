/*
 * Builds the JSON body naming which rulo id to select, stored exactly as the caller gives it.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class SelectRuloRequest implements Serializable {
    @SerializedName("select_rulo_id")
    private String selectRuloId;

    public void setSelectRuloId(String value) {
        this.selectRuloId = value;
    }
}
