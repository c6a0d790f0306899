package app.map.data;

import java.io.Serializable;

/**
 * Request holder carrying only the chosen id, which stays null until the setter runs.
 */
public class SelectRuloRequest implements Serializable {
    @m3.c_2("select_rulo_id")
    private String selectRuloId;

    public void setSelectRuloId(String value) {
        this.selectRuloId = value;
    }
}
