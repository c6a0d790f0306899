/*
 * Maps each numeric cell code to a type and an ARGB display color parsed from a hex string.
 */
package evvimex;

import android.graphics.Color;

public enum CellType {
    /**
     * A color of 0 is the ARGB value for fully transparent.
     */
    UNKNOWN(0, 0),
    RTM_FLOOR(1, Color.parseColor("#cff0ff")),
    FLOOR_LIDAR(2, Color.parseColor("#bbd6f9")),
    STEP(3, Color.parseColor("#bbd6f9")),
    CHARGER(4, Color.parseColor("#badbf4")),
    /**
     * The wall types share one color, so color alone cannot tell them apart.
     */
    WALL_ADD(5, Color.parseColor("#3a97de")),
    WALL2(6, Color.parseColor("#3a97de")),
    WALL(7, Color.parseColor("#3a97de")),
    ORIGIN(8, 0),
    FLOOR(9, 0),
    UNCLEANED_AREA(10, 0),
    CLEANING_AREA_TARGET(11, 0),
    CLEANING_AREA_EXEMPT(12, 0),
    CLEANING_AREA_TRESPASSING(13, 0),
    /**
     * Codes jump from 13 to 253, so for these entries the value differs from the ordinal.
     */
    RTM_AREA_NOT_SELECT(253, Color.parseColor("#E5E5E5")),
    RTM_AREA_KEEP_OUT_AREA(254, Color.parseColor("#F08282")),
    RTM_AREA_CLEAN_AREA(255, Color.parseColor("#84F0BC"));

    private final int color;
    private final int value;

    private CellType(int value, int color) {
        this.value = value;
        this.color = color;
    }

    public final int getValue() {
        return this.value;
    }

    public final int getColor() {
        return this.color;
    }
}
