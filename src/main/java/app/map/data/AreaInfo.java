/*
 * Carries the description of one edited map area as Gson maps it to and from JSON. That
 * description holds a name, a specification mode, two rectangles each given by left, top, right
 * and bottom integers, the map's vertical and horizontal sizes, a charge stand coordinate string,
 * the edited map string with its checksum, and a total map sequence number. AreaEdit and AreaSlot
 * extend the class and copy these fields through the getters and setters. getDisplayName is the
 * one method that transforms a value rather than just storing or returning it.
 */
package app.map.data;

import java.io.Serializable;

import app.util.AppUtils;
import com.google.gson.annotations.SerializedName;

public class AreaInfo implements Serializable {
    public void setAreaEditMap(String value) {
        this.areaEditMap = value;
    }

    public void setAreaName(String value) {
        this.areaName = value;
    }

    public void setChargeStandCoordinate(String value) {
        this.chargeStandCoordinate = value;
    }

    public void setCheckSum(String value) {
        this.checkSum = value;
    }

    /**
     * Sets the first rectangle in one call. The int arguments are boxed into the Integer fields,
     * so unlike the single setters this overload never leaves a coordinate null.
     */
    public void setCoordinates(int _left, int _top, int _right, int _bottom) {
        this.left = _left;
        this.top = _top;
        this.right = _right;
        this.bottom = _bottom;
    }

    /**
     * Does the same as setCoordinates for the second rectangle, whose JSON keys carry a 2 suffix.
     */
    public void setCoordinates2(int _left2, int _top2, int _right2, int _bottom2) {
        this.left2 = _left2;
        this.top2 = _top2;
        this.right2 = _right2;
        this.bottom2 = _bottom2;
    }

    /**
     * Holds the second rectangle's left edge, which stays null until it is set or read from JSON;
     * getLeft2 hands that null back unchanged.
     */
    @SerializedName("area_coordinate_left2")
    private Integer left2;

    public void setMapHorizontalSize(Integer value) {
        this.mapHorizontalSize = value;
    }

    public void setMapVerticalSize(Integer value) {
        this.mapVerticalSize = value;
    }

    @SerializedName("area_coordinate_left")
    private Integer left;
    @SerializedName("area_coordinate_top")
    private Integer top;
    @SerializedName("area_coordinate_right")
    private Integer right;
    @SerializedName("area_coordinate_bottom")
    private Integer bottom;

    @SerializedName("area_coordinate_top2")
    private Integer top2;
    @SerializedName("area_coordinate_right2")
    private Integer right2;
    @SerializedName("area_coordinate_bottom2")
    private Integer bottom2;
    @SerializedName("specification_mode")
    private String specificationMode;

    public void setSpecificationMode(String value) {
        this.specificationMode = value;
    }

    /**
     * Takes an int, so passing a null Integer, as AreaEdit.copyAreaInfo can, throws
     * NullPointerException on unboxing before this body runs.
     */
    public void setTotalMapSeq(int value) {
        this.totalMapSeq = value;
    }

    /**
     * Holds the map dimensions in the same Integer form; AreaSlot.reset sets both to 0.
     */
    @SerializedName("map_vertical_size")
    private Integer mapVerticalSize;
    @SerializedName("map_horizontal_size")
    private Integer mapHorizontalSize;

    @SerializedName("area_name")
    private String areaName;

    /**
     * Only Gson fills this value, since the class offers no setter for it.
     */
    @SerializedName("origin_coordinate")
    private String originCoordinate;

    public Integer getBottom() {
        return this.bottom;
    }

    public Integer getBottom2() {
        return this.bottom2;
    }

    public Integer getLeft() {
        return this.left;
    }

    public Integer getLeft2() {
        return this.left2;
    }

    public Integer getRight() {
        return this.right;
    }

    public Integer getRight2() {
        return this.right2;
    }

    public Integer getTop() {
        return this.top;
    }

    public Integer getTop2() {
        return this.top2;
    }

    public String getAreaEditMap() {
        return this.areaEditMap;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public String getChargeStandCoordinate() {
        return this.chargeStandCoordinate;
    }

    public String getCheckSum() {
        return this.checkSum;
    }

    public Integer getMapHorizontalSize() {
        return this.mapHorizontalSize;
    }

    public Integer getMapVerticalSize() {
        return this.mapVerticalSize;
    }

    public String getOriginCoordinate() {
        return this.originCoordinate;
    }

    public String getSpecificationMode() {
        return this.specificationMode;
    }

    public Integer getTotalMapSeq() {
        return this.totalMapSeq;
    }

    /**
     * getAreaName returns the stored string as is, and that stored form is what gets copied
     * between areas; only this method applies the unescape.
     */
    public String getDisplayName() {
        //HTMLのエンティティ表記を解除する。
        return AppUtils.unescapeHtml(this.areaName);
    }

    @SerializedName("area_edit_map")
    private String areaEditMap;

    @SerializedName("charge_stand_coordinate")
    private String chargeStandCoordinate;

    @SerializedName("check_sum")
    private String checkSum;

    /**
     * Boxed, so an absent total_map_seq reads as null, and getTotalMapSeq returns that null as is.
     */
    @SerializedName("total_map_seq")
    private Integer totalMapSeq;

    public void setBottom(Integer value) {
        this.bottom = value;
    }

    public void setBottom2(Integer value) {
        this.bottom2 = value;
    }

    public void setLeft(Integer value) {
        this.left = value;
    }

    public void setLeft2(Integer value) {
        this.left2 = value;
    }

    public void setRight(Integer value) {
        this.right = value;
    }

    public void setRight2(Integer value) {
        this.right2 = value;
    }

    public void setTop(Integer value) {
        this.top = value;
    }

    public void setTop2(Integer value) {
        this.top2 = value;
    }
}
