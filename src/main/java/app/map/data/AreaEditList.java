/*
 * Serializes a rulo_id plus a list of area edit entries: initEntries seeds eight slots and
 * updateEntry rewrites one of them in place.
 */
package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class AreaEditList implements Serializable {
	@SerializedName("rulo_id")
	private String ruloId;
	@SerializedName("area_edit_info")
	private List<AreaEditEntry> areaEditInfo = new ArrayList<>();

	/**
	 * Appends rather than replaces, so a second call leaves sixteen entries.
	 */
	public void initEntries() {
		AreaEditEntry entry;
		for (Integer i = 0; i < 8; i++) {
			entry = new AreaEditEntry();

			// Statuses run from "11" to "18", slot index plus 11, the same offset AreaSlotTable
			// uses to map ids to slots.
			entry.areaEditStatus = String.valueOf(i + 11);
			entry.lastUpdateDatetime = "1900-01-01T00:00:00";
			this.areaEditInfo.add(entry);
		}
	}

	public void setRuloId(String value) {
		this.ruloId = value;
	}

	/**
	 * slotNum indexes the list directly, so initEntries must have run first, and a value outside 0
	 * to 7 makes List.get throw IndexOutOfBoundsException.
	 */
	public void updateEntry(Integer slotNum, String datetime) {
		AreaEditEntry entry = this.areaEditInfo.get(slotNum);

		entry.areaEditStatus = String.valueOf(slotNum + 11);
		entry.lastUpdateDatetime = datetime;
	}
}
