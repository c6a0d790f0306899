/*
 * Extends AreaInfo with a clear flag and a last update time for one area slot held in
 * AreaSlotTable. reset blanks the slot to zeros and empty strings, and copyFrom overwrites this
 * slot's values with another slot's.
 */
package app.map.data;

import com.google.gson.annotations.SerializedName;

public class AreaSlot extends AreaInfo {

    @SerializedName("clear_flag")
    private Boolean clearFlag;

    public Boolean getClearFlag() { return this.clearFlag; }

    public void setClearFlag(Boolean value) {
        this.clearFlag = value;
    }

    @SerializedName("last_update_datetime")
    private String lastUpdateDatetime;

    public String getLastUpdateDatetime() {
        return lastUpdateDatetime;
    }

    public void setLastUpdateDatetime(String value) {
        this.lastUpdateDatetime = value;
    }

    /**
     * Leaves the clear flag true, the eight coordinates and two sizes at 0, and the name, mode,
     * map, checksum and charge stand strings empty, so readers get values instead of nulls. The
     * timestamp is the same fixed string that AreaEditList.initEntries uses.
     */
    public void reset() {
        this.clearFlag = true;
        this.lastUpdateDatetime = "1900-01-01T00:00:00";

        setAreaName("");
        setSpecificationMode("");

        setLeft(0);
        setTop(0);
        setRight(0);
        setBottom(0);
        setLeft2(0);
        setTop2(0);
        setRight2(0);
        setBottom2(0);
        setMapHorizontalSize(0);
        setMapVerticalSize(0);

        setAreaEditMap("");
        setCheckSum("");
        setChargeStandCoordinate("");
    }

    /**
     * Strings and Integers are immutable, so sharing other's references is enough: later setter
     * calls on other do not change this slot.
     */
    public void copyFrom(AreaSlot other) {
        setAreaEditMap(other.getAreaEditMap());
        setAreaName(other.getAreaName());
        setCheckSum(other.getCheckSum());
        setClearFlag(other.getClearFlag());
        setLeft(other.getLeft());
        setTop(other.getTop());
        setRight(other.getRight());
        setBottom(other.getBottom());
        setLeft2(other.getLeft2());
        setTop2(other.getTop2());
        setRight2(other.getRight2());
        setBottom2(other.getBottom2());
        setLastUpdateDatetime(other.getLastUpdateDatetime());
        setSpecificationMode(other.getSpecificationMode());
        setMapHorizontalSize(other.getMapHorizontalSize());
        setMapVerticalSize(other.getMapVerticalSize());
        setChargeStandCoordinate(other.getChargeStandCoordinate());

    }
}
