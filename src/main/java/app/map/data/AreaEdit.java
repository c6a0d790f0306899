/*
 * Builds an area edit record from AreaInfo's map area fields plus the Gson-serialized rulo_id,
 * area_edit_status and process_status values. copyAreaInfo fills the inherited fields from another
 * AreaInfo, and the Integer setters store their numbers as decimal strings.
 */
package app.map.data;

import com.google.gson.annotations.SerializedName;

public class AreaEdit extends AreaInfo {
    @SerializedName("rulo_id")
    private String ruloId;
    @SerializedName("area_edit_status")
    private String areaEditStatus;
    @SerializedName("process_status")
    private String processStatus;

    /**
     * String.valueOf here resolves to the Object overload, so a null value is stored as the
     * four-letter string "null" rather than as null.
     */
    public void setAreaEditStatus(Integer value) {
        this.areaEditStatus = String.valueOf(value);
    }

    public void setProcessStatus(Integer value) {
        this.processStatus = String.valueOf(value);
    }

    public void setRuloId(String value) {
        this.ruloId = value;
    }

    /**
     * Copies the sixteen settable fields one by one. The source's total map seq must be non-null,
     * because setTotalMapSeq takes an int and unboxing null throws NullPointerException.
     */
    public void copyAreaInfo(AreaInfo srcInfo) {
        setAreaName(srcInfo.getAreaName());
        setSpecificationMode(srcInfo.getSpecificationMode());
        setLeft(srcInfo.getLeft());
        setTop(srcInfo.getTop());
        setRight(srcInfo.getRight());
        setBottom(srcInfo.getBottom());
        setLeft2(srcInfo.getLeft2());
        setTop2(srcInfo.getTop2());
        setRight2(srcInfo.getRight2());
        setBottom2(srcInfo.getBottom2());
        setChargeStandCoordinate(srcInfo.getChargeStandCoordinate());
        setMapVerticalSize(srcInfo.getMapVerticalSize());
        setMapHorizontalSize(srcInfo.getMapHorizontalSize());
        setAreaEditMap(srcInfo.getAreaEditMap());
        setCheckSum(srcInfo.getCheckSum());
        setTotalMapSeq(srcInfo.getTotalMapSeq());
    }
}
