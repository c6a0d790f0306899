/*
 * Reads a list of area edit status strings and an exclusion extended cell count from JSON.
 */
package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class CellExclusion implements Serializable {
    @SerializedName("area_edit_status")
    private List<String> areaEditStatuses = new ArrayList<>();

    @SerializedName("exclusion_extended_cell")
    private Integer exclusionExtendedCell;

    public List<String> getAreaEditStatuses() {
        return this.areaEditStatuses;
    }

    /**
     * Unboxes the Integer field, so calling this when exclusion_extended_cell was absent throws
     * NullPointerException.
     */
    public int getExclusionExtendedCell() {
        return this.exclusionExtendedCell;
    }
}
