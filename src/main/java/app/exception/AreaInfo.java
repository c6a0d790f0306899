/*
 * Serializable data holder for one area's code, name, center point and index, built empty and then
 * filled through its setters.
 */
package app.exception;

import java.io.Serializable;

public class AreaInfo implements Serializable {

    private String areaCode;
    private String areaName;
    /**
     * FloatPoint writes and reads its own x and y, so the center keeps its coordinates when this
     * object is serialized.
     */
    private FloatPoint center;
    private int index;

    public AreaInfo() {

    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public FloatPoint getCenter() {
        return center;
    }

    public int getIndex() {
        return index;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCenter(FloatPoint center) {
        this.center = center;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
