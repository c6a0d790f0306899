package app.map.data;

import java.io.Serializable;

/**
 * Public fields with no accessors; all values are kept as text.
 */
public class RuloInfo implements Serializable {
    @m3.c_2("rulo_id")
    public String ruloId;

    @m3.c_2("rulo_name")
    public String ruloName;

    @m3.c_2("rulo_select_status")
    public String ruloSelectStatus;

    @m3.c_2("rulo_regist_datetime")
    public String ruloRegistDatetime;

}
