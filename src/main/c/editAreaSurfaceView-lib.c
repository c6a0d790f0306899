/*
 * editAreaSurfaceView-lib: the area mask of
 * com.zennolor.GRS830.common.view.gestureview.EditAreaSurfaceView.
 *
 * The mask is one byte per map cell, row by row (lengthX cells a row): the area's map after
 * MapDataUtil.normalizeCodes, which turns the cells an earlier edit wrote (bit 7 set) back into
 * 0x0C, not selected. The low four bits are the cell's code (app.evvimex.CellType); the cells the
 * robot drives over are the floor kinds (1-3, 8-10) and the area codes (0x0B-0x0D). The fills
 * rewrite only those, never the charger (4), walls (5-7) or unknown cells, and write the code with
 * bit 7 set, keeping bits 4-6:
 *   0x0B  the robot cleans the cell (an area's cleaning cells; MapDataUtil.countMarkCells counts them)
 *   0x0C  not selected
 *   0x0D  keep-out: the robot does not go there (also the robot's own no-entry cells, code 13)
 * Rectangles are in cells, edges included (top..bottom, left..right), clipped to the map.
 */
#include <math.h>
#include <string.h>

#include "jni_bitmap.h"

#define CODE_CHARGER    0x04
#define CODE_SWEEP      0x0B
#define CODE_NOT_SELECT 0x0C
#define CODE_KEEP_OUT   0x0D
#define EDITED          0x80

/* greenPaint and redPaint of the view: mode 1 paints cleaning cells, mode 2 keep-out cells. */
#define COLOR_SWEEP    0xFF84F0BCu
#define COLOR_KEEP_OUT 0xFFF08282u

typedef struct {
    int left, top, right, bottom;
} cell_rect;

/* Clips the rectangle to the map; returns 0 when nothing of it is left. */
static int clip_rect(cell_rect *r, int lengthX, int lengthY)
{
    if (r->left < 0) r->left = 0;
    if (r->top < 0) r->top = 0;
    if (r->right > lengthX - 1) r->right = lengthX - 1;
    if (r->bottom > lengthY - 1) r->bottom = lengthY - 1;
    return r->left <= r->right && r->top <= r->bottom;
}

/* A cell the robot drives over, which the fills may rewrite. */
static int is_fillable(int cell)
{
    int code = cell & 0x0F;
    return (code >= 1 && code <= 3) || (code >= 8 && code <= 13);
}

/* A cell the robot can drive over on its way: its charger, and the floor not kept out. */
static int is_passable(int cell)
{
    int code = cell & 0x0F;
    return code == CODE_CHARGER || (is_fillable(cell) && code != CODE_KEEP_OUT);
}

/* The cell with a new code written by the editor: bit 7 set, the dust bits kept. */
static jbyte edited(int cell, int code)
{
    return (jbyte) ((cell & 0x70) | EDITED | code);
}

/*
 * Marks in reached[] every cell the robot reaches from its charger over passable cells, moving
 * to the four side neighbours. A map without a charger has no starting point: every passable
 * cell counts as reached. Returns 0 when out of memory.
 */
static int reach_from_charger(const unsigned char *cells, int lengthX, int lengthY,
        unsigned char *reached)
{
    int count = lengthX * lengthY;
    int *stack = malloc((size_t) count * sizeof(int));
    int top = 0;
    if (stack == NULL) {
        return 0;
    }
    memset(reached, 0, (size_t) count);
    for (int i = 0; i < count; i++) {
        if ((cells[i] & 0x0F) == CODE_CHARGER) {
            reached[i] = 1;
            stack[top++] = i;
        }
    }
    if (top == 0) {
        for (int i = 0; i < count; i++) {
            reached[i] = (unsigned char) is_passable(cells[i]);
        }
        free(stack);
        return 1;
    }
    while (top > 0) {
        int i = stack[--top];
        int x = i % lengthX;
        int y = i / lengthX;
        int next[4] = {
                x > 0 ? i - 1 : -1,
                x < lengthX - 1 ? i + 1 : -1,
                y > 0 ? i - lengthX : -1,
                y < lengthY - 1 ? i + lengthX : -1,
        };
        for (int k = 0; k < 4; k++) {
            int n = next[k];
            if (n >= 0 && !reached[n] && is_passable(cells[n])) {
                reached[n] = 1;
                stack[top++] = n;
            }
        }
    }
    free(stack);
    return 1;
}

/* The number of cells the fills may touch: lengthX * lengthY, or fewer when the array is short. */
static int map_cells(JNIEnv *env, jbyteArray data, int lengthX, int lengthY)
{
    if (data == NULL || lengthX <= 0 || lengthY <= 0) {
        return 0;
    }
    long count = (long) lengthX * lengthY;
    return (*env)->GetArrayLength(env, data) >= count ? (int) count : 0;
}

/*
 * Keeps the robot out of the rectangle: its floor cells become keep-out (0x0D). Works on data and
 * returns it.
 */
JNIEXPORT jbyteArray JNICALL
Java_com_zennolor_GRS830_common_view_gestureview_EditAreaSurfaceView_fillKeepOut(JNIEnv *env,
        jobject self, jbyteArray data, jint lengthX, jint lengthY, jint top, jint bottom,
        jint left, jint right)
{
    (void) self;
    cell_rect r = { left, top, right, bottom };
    if (map_cells(env, data, lengthX, lengthY) == 0 || !clip_rect(&r, lengthX, lengthY)) {
        return data;
    }
    jbyte *cells = (*env)->GetByteArrayElements(env, data, NULL);
    if (cells == NULL) {
        return data;
    }
    for (int y = r.top; y <= r.bottom; y++) {
        for (int x = r.left; x <= r.right; x++) {
            int i = y * lengthX + x;
            int cell = cells[i] & 0xFF;
            if (is_fillable(cell)) {
                cells[i] = edited(cell, CODE_KEEP_OUT);
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, cells, 0);
    return data;
}

/*
 * Takes the rectangle as the area the robot cleans: its floor cells that the robot reaches from
 * the charger without crossing a wall or a keep-out cell become cleaning cells (0x0B); every other
 * floor cell of the map that is not kept out, cut off from the charger or outside the rectangle,
 * becomes not selected (0x0C). Works on data and returns it.
 */
JNIEXPORT jbyteArray JNICALL
Java_com_zennolor_GRS830_common_view_gestureview_EditAreaSurfaceView_fillSweepArea(JNIEnv *env,
        jobject self, jbyteArray data, jint lengthX, jint lengthY, jint top, jint bottom,
        jint left, jint right)
{
    (void) self;
    cell_rect r = { left, top, right, bottom };
    int count = map_cells(env, data, lengthX, lengthY);
    if (count == 0) {
        return data;
    }
    int any = clip_rect(&r, lengthX, lengthY);
    unsigned char *reached = malloc((size_t) count);
    jbyte *cells = (*env)->GetByteArrayElements(env, data, NULL);
    if (reached == NULL || cells == NULL) {
        free(reached);
        if (cells != NULL) (*env)->ReleaseByteArrayElements(env, data, cells, JNI_ABORT);
        return data;
    }
    if (reach_from_charger((const unsigned char *) cells, lengthX, lengthY, reached)) {
        for (int i = 0; i < count; i++) {
            int cell = cells[i] & 0xFF;
            if (!is_fillable(cell) || (cell & 0x0F) == CODE_KEEP_OUT) {
                continue;
            }
            int x = i % lengthX;
            int y = i / lengthX;
            int inside = any && x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
            cells[i] = edited(cell, inside && reached[i] ? CODE_SWEEP : CODE_NOT_SELECT);
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, cells, 0);
    free(reached);
    return data;
}

/*
 * Draws the mask into the bitmap (cleared first: the view reuses it on every redraw). Cell (x, y)
 * covers the pixels from left + x * sizeX to left + (x + 1) * sizeX and from top + y * sizeY to
 * top + (y + 1) * sizeY, at least one pixel each way. indexColor 1 (cleaning area) paints the
 * cleaning cells green; indexColor 2 (keep-out) paints the keep-out cells red. Returns whether the
 * mask holds any cell of that kind: only then is there an area to save.
 */
JNIEXPORT jboolean JNICALL
Java_com_zennolor_GRS830_common_view_gestureview_EditAreaSurfaceView_drawAreaColor(JNIEnv *env,
        jobject self, jobject bitmap, jbyteArray data, jint lengthX, jint lengthY, jfloat top,
        jfloat left, jfloat sizeX, jfloat sizeY, jint indexColor)
{
    (void) self;
    int code;
    argb_t color;
    if (indexColor == 1) {
        code = CODE_SWEEP;
        color = COLOR_SWEEP;
    } else if (indexColor == 2) {
        code = CODE_KEEP_OUT;
        color = COLOR_KEEP_OUT;
    } else {
        code = -1;
        color = 0;
    }

    int bw, bh;
    bitmap_size(env, bitmap, &bw, &bh);
    if (bw == 0 || bh == 0) {
        return JNI_FALSE;
    }
    argb_t *pixels = calloc((size_t) bw * bh, sizeof(argb_t));
    if (pixels == NULL) {
        return JNI_FALSE;
    }

    int matched = 0;
    int count = map_cells(env, data, lengthX, lengthY);
    jbyte *cells = count > 0 ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    if (cells != NULL) {
        /* Sizes are infinite or NaN before the view knows its frame: nothing can be placed then. */
        int placeable = isfinite(sizeX) && isfinite(sizeY) && isfinite(top) && isfinite(left)
                && sizeX > 0 && sizeY > 0;
        for (int i = 0; i < count; i++) {
            if ((cells[i] & 0x0F) != code) {
                continue;
            }
            matched = 1;
            if (!placeable) {
                continue;
            }
            int x = i % lengthX;
            int y = i / lengthX;
            double fx0 = floor(left + (double) x * sizeX);
            double fx1 = floor(left + (double) (x + 1) * sizeX);
            double fy0 = floor(top + (double) y * sizeY);
            double fy1 = floor(top + (double) (y + 1) * sizeY);
            if (fx1 <= fx0) fx1 = fx0 + 1;
            if (fy1 <= fy0) fy1 = fy0 + 1;
            if (fx1 <= 0 || fy1 <= 0 || fx0 >= bw || fy0 >= bh) {
                continue;
            }
            fill_block(pixels, bw, bh, (int) fmax(fx0, 0), (int) fmax(fy0, 0),
                    (int) fmin(fx1, bw), (int) fmin(fy1, bh), color);
        }
        (*env)->ReleaseByteArrayElements(env, data, cells, JNI_ABORT);
    }

    bitmap_transfer(env, bitmap, pixels, bw, bh, 0);
    free(pixels);
    return matched ? JNI_TRUE : JNI_FALSE;
}
