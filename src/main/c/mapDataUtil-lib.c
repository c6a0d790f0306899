/*
 * mapDataUtil-lib: the cell drawing of com.zennolor.GRS830.common.MapDataUtil.
 *
 * A map is one byte per cell, row by row (width cells a row), as MapData.buildByteCellList hands
 * it over (isolated walls already cleared to UNKNOWN):
 *   bits 0-3  the cell type, app.evvimex.CellType's code (0 UNKNOWN, 1-3 floor kinds, 4 CHARGER,
 *             5-7 walls, 8 ORIGIN, 9 FLOOR, 10 UNCLEANED_AREA, 11 CLEANING_AREA_TARGET (0x0B, an
 *             area's cleaning cells), 12 CLEANING_AREA_EXEMPT (0x0C, not selected),
 *             13 CLEANING_AREA_TRESPASSING (0x0D, keep-out))
 *   bits 4-7  in a run's map (garbage_map): the dust the run collected on the cell, 0 (none) to 15;
 *             in an area's map: bit 7 marks the cells the area editor wrote (see
 *             editAreaSurfaceView-lib), the area colours read the low four bits only
 * Each cell becomes a factor x factor block at (x * factor, y * factor) of the bitmap, which the
 * caller makes width * factor by height * factor; UNKNOWN cells leave their block as it is.
 * Colours are the app's own: CellType's for the map cells, and the area editor's green (#84F0BC)
 * and red (#F08282) for cleaning and keep-out cells.
 */
#include "jni_bitmap.h"

#define COLOR_NONE       0x00000000u
#define COLOR_FLOOR      0xFFCFF0FFu /* CellType.RTM_FLOOR */
#define COLOR_FLOOR2     0xFFBBD6F9u /* CellType.FLOOR_LIDAR, STEP */
#define COLOR_CHARGER    0xFFBADBF4u /* CellType.CHARGER */
#define COLOR_WALL       0xFF3A97DEu /* CellType.WALL, WALL2, WALL_ADD */
#define COLOR_NOT_SELECT 0xFFE5E5E5u /* CellType.RTM_AREA_NOT_SELECT */
#define COLOR_KEEP_OUT   0xFFF08282u /* CellType.RTM_AREA_KEEP_OUT_AREA */
#define COLOR_CLEAN_AREA 0xFF84F0BCu /* CellType.RTM_AREA_CLEAN_AREA */
/* Colour of the most dust (level 15); levels in between blend from the floor colour towards it. */
#define COLOR_DUST_MAX   0xFFD4145Au

#define CODE_CHARGER   4
#define CODE_UNCLEANED 10
#define DUST_LEVELS    15

static int is_wall(int code)
{
    return code >= 5 && code <= 7;
}

/* Floor kinds: the live map's (1-3) and the run's (8-11). */
static int is_floor(int code)
{
    return (code >= 1 && code <= 3) || (code >= 8 && code <= 11);
}

static argb_t floor_color(int code)
{
    return (code == 2 || code == 3) ? COLOR_FLOOR2 : COLOR_FLOOR;
}

/* from + (to - from) * level / DUST_LEVELS per channel, opaque. */
static argb_t blend(argb_t from, argb_t to, int level)
{
    argb_t out = 0xFF000000u;
    for (int shift = 0; shift <= 16; shift += 8) {
        int a = (int) ((from >> shift) & 0xFF);
        int b = (int) ((to >> shift) & 0xFF);
        out |= (argb_t) (a + (b - a) * level / DUST_LEVELS) << shift;
    }
    return out;
}

/*
 * The dust map of one run.
 * isDustOn: draw the dust even in the trace view.
 * isInFront: the run has its trace, so the floor it did not reach (UNCLEANED_AREA) is set apart
 *            in the not-selected grey; without a trace there is no run to tell it by.
 * isOutDoor: the trace view: the floor is drawn plain (no dust) for the trace to be drawn over it.
 */
static argb_t dust_cell_color(int cell, int isDustOn, int isInFront, int isOutDoor)
{
    int code = cell & 0x0F;
    int dust = (cell >> 4) & 0x0F;

    if (is_floor(code)) {
        if (code == CODE_UNCLEANED && isInFront) {
            return COLOR_NOT_SELECT;
        }
        argb_t base = floor_color(code);
        if (dust > 0 && (isDustOn || !isOutDoor)) {
            return blend(base, COLOR_DUST_MAX, dust);
        }
        return base;
    }
    if (code == CODE_CHARGER) return COLOR_CHARGER;
    if (is_wall(code)) return COLOR_WALL;
    if (code == 12) return COLOR_NOT_SELECT;
    if (code == 13) return COLOR_KEEP_OUT;
    return COLOR_NONE;
}

/* An area's map: its cleaning (0x0B), not-selected (0x0C) and keep-out (0x0D) cells on the map. */
static argb_t area_cell_color(int cell)
{
    int code = cell & 0x0F;

    if (code == 11) return COLOR_CLEAN_AREA;
    if (code == 12) return COLOR_NOT_SELECT;
    if (code == 13) return COLOR_KEEP_OUT;
    if (is_floor(code)) return floor_color(code);
    if (code == CODE_CHARGER) return COLOR_CHARGER;
    if (is_wall(code)) return COLOR_WALL;
    return COLOR_NONE;
}

/*
 * Draws the cells into the bitmap. Returns 0 when nothing could be drawn (no bitmap, no cells,
 * a Java exception). thinWalls draws a wall one pixel in from each edge of its block, when the
 * block is at least 3 pixels.
 */
static int draw_cells(JNIEnv *env, jobject bitmap, jbyteArray cellList, int width, int height,
        int factor, int kind, int isDustOn, int isInFront, int isOutDoor, int thinWalls)
{
    int bw, bh;
    if (cellList == NULL || width <= 0 || height <= 0 || factor <= 0) {
        return 0;
    }
    bitmap_size(env, bitmap, &bw, &bh);
    if (bw == 0 || bh == 0) {
        return 0;
    }

    jsize length = (*env)->GetArrayLength(env, cellList);
    jbyte *cells = (*env)->GetByteArrayElements(env, cellList, NULL);
    argb_t *pixels = malloc((size_t) bw * bh * sizeof(argb_t));
    if (cells == NULL || pixels == NULL) {
        if (cells != NULL) (*env)->ReleaseByteArrayElements(env, cellList, cells, JNI_ABORT);
        free(pixels);
        return 0;
    }

    int ok = bitmap_transfer(env, bitmap, pixels, bw, bh, 1);
    if (ok) {
        /* A list shorter than width * height draws the cells it has. */
        long count = (long) width * height;
        if (count > length) count = length;
        int inset = (thinWalls && factor >= 3) ? 1 : 0;

        for (long i = 0; i < count; i++) {
            int cell = cells[i] & 0xFF;
            argb_t color = kind == 0
                    ? dust_cell_color(cell, isDustOn, isInFront, isOutDoor)
                    : area_cell_color(cell);
            if (color == COLOR_NONE) {
                continue;
            }
            int x0 = (int) (i % width) * factor;
            int y0 = (int) (i / width) * factor;
            int d = is_wall(cell & 0x0F) ? inset : 0;
            fill_block(pixels, bw, bh, x0 + d, y0 + d, x0 + factor - d, y0 + factor - d, color);
        }
        ok = bitmap_transfer(env, bitmap, pixels, bw, bh, 0);
    }

    free(pixels);
    (*env)->ReleaseByteArrayElements(env, cellList, cells, JNI_ABORT);
    return ok;
}

JNIEXPORT void JNICALL
Java_com_zennolor_GRS830_common_MapDataUtil_drawBitmapDustMap(JNIEnv *env, jclass cls,
        jobject bitmap, jbyteArray cellList, jint width, jint height, jint factor,
        jboolean isDustOn, jboolean isInFront, jboolean isOutDoor)
{
    (void) cls;
    draw_cells(env, bitmap, cellList, width, height, factor, 0,
            isDustOn, isInFront, isOutDoor, 0);
}

/*
 * isExtend: the map is an extended one (it carries its top-left coordinate, see
 * AreaModel.isThinBorder), whose walls are drawn as thin borders.
 */
JNIEXPORT void JNICALL
Java_com_zennolor_GRS830_common_MapDataUtil_drawBitmapAreaMap(JNIEnv *env, jclass cls,
        jobject bitmap, jbyteArray cellList, jint width, jint height, jint cellsize,
        jboolean isExtend)
{
    (void) cls;
    draw_cells(env, bitmap, cellList, width, height, cellsize, 1, 0, 0, 0, isExtend);
}
