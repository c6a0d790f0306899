/*
 * Holds one Gson-mapped area edit slot, its status string and its last update time, both filled
 * directly by AreaEditList.
 */
package app.map.data;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

class AreaEditEntry implements Serializable {
	@SerializedName("area_edit_status")
	String areaEditStatus;
	@SerializedName("last_update_datetime")
	String lastUpdateDatetime;
}
