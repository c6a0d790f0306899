/*
 * Enumerates the map cell kinds, each pairing an integer code with a display colour as an ARGB
 * int. The three wall kinds share one blue and the lidar floor and step kinds share another, while
 * UNKNOWN, ORIGIN, FLOOR and the four area kinds with codes 10–13 all draw as Color.TRANSPARENT.
 */
package app.evvimex;

import android.graphics.Color;

public enum CellType {
    UNKNOWN(0, Color.TRANSPARENT),
    RTM_FLOOR(1, Color.parseColor("#cff0ff")),                /* 床 */
    FLOOR_LIDAR(2, Color.parseColor("#bbd6f9")),                /* 床 */
    STEP(3, Color.parseColor("#bbd6f9")),
    CHARGER(4, Color.parseColor("#badbf4")),
    WALL_ADD(5, Color.parseColor("#3a97de")),            /* 壁追加 */
    WALL2(6, Color.parseColor("#3a97de")),                /* 壁 */
    WALL(7, Color.parseColor("#3a97de")),                /* 壁 */
    ORIGIN(8, Color.TRANSPARENT),                /* 原点 */
    FLOOR(9, Color.TRANSPARENT),                /* 床 */
    UNCLEANED_AREA(10, Color.TRANSPARENT),        /* 未掃除エリア */
    CLEANING_AREA_TARGET(11, Color.TRANSPARENT),    /* 掃除対象エリア */
    CLEANING_AREA_EXEMPT(12, Color.TRANSPARENT),    /* 掃除対象外エリア */
    CLEANING_AREA_TRESPASSING(13, Color.TRANSPARENT),/* 侵入禁止エリア */
    /**
     * The last three codes are 0xfd, 0xfe and 0xff (253–255), well apart from the 0–13 run above;
     * every code still fits in one unsigned byte.
     */
    RTM_AREA_NOT_SELECT(0xfd, Color.parseColor("#E5E5E5")),
    RTM_AREA_KEEP_OUT_AREA(0xfe, Color.parseColor("#F08282")),    /* 侵入禁止エリア */
    RTM_AREA_CLEAN_AREA(0xff, Color.parseColor("#84F0BC"));       /* 掃除対象エリア */

    private final int code;
    private final int color;

    private CellType(int code, int color) {
        this.code = code;
        this.color = color;
    }

    public final int getCode() {
        return code;
    }

    /**
     * For a #RRGGBB string, Color.parseColor gives full alpha; Color.TRANSPARENT is 0.
     */
    public final int getColor() {
        return color;
    }
}
