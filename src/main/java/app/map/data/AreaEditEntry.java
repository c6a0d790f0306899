package app.map.data;

import java.io.Serializable;

/**
 * Package-private; AreaEditList fills these fields directly.
 */
class AreaEditEntry implements Serializable {
	@m3.c_2("area_edit_status")
	String areaEditStatus;
	@m3.c_2("last_update_datetime")
	String lastUpdateDatetime;
}
