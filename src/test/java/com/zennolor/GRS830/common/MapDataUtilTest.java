package com.zennolor.GRS830.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map bitmaps that mapDataUtil-lib draws from the cells: the history's dust map and the
 * areas' maps. 12 x 10 cells draw at 7 px a cell.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDataUtilTest {

    private static final int W = 12, H = 10;
    private static final int FLOOR = 0xFFCFF0FF, WALL = 0xFF3A97DE, CHARGER = 0xFFBADBF4,
            GREY = 0xFFE5E5E5, GREEN = 0xFF84F0BC, RED = 0xFFF08282, DUST15 = 0xFFD4145A;

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    /**
     * A run's map: a room walled in on columns 0-9, unknown columns 10-11 with a stray wall at
     * (11, 5), floor (code 1) with the charger at (2, 2), dust 15 at (5, 5), dust 3 at (6, 5), and
     * floor the run did not reach at (3, 6).
     */
    private static byte[] runMap() {
        byte[] cells = new byte[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < 10; x++) {
                cells[y * W + x] = (byte) (x == 0 || x == 9 || y == 0 || y == 9 ? 0x07 : 0x01);
            }
        }
        cells[5 * W + 11] = 0x07;
        cells[2 * W + 2] = 0x04;
        cells[5 * W + 5] = (byte) 0xF1;
        cells[5 * W + 6] = 0x31;
        cells[6 * W + 3] = 0x0A;
        return cells;
    }

    private static int cell(Bitmap bitmap, int x, int y) {
        return bitmap.getPixel(x * 7 + 3, y * 7 + 3);
    }

    @Test
    public void dustMapDrawsEachCellInItsColourAndTheDustOfTheRun() {
        Bitmap map = MapDataUtil.createDustMapBitmap(runMap(), W, H, res, null, null, false, true, false);

        assertEquals(84, map.getWidth());
        assertEquals(70, map.getHeight());
        assertEquals(WALL, cell(map, 0, 0));
        assertEquals(WALL, map.getPixel(6, 6));
        assertEquals(FLOOR, cell(map, 4, 4));
        assertEquals(CHARGER, cell(map, 2, 2));
        assertEquals(DUST15, cell(map, 5, 5));
        // dust 3 of 15 blends the floor 3/15 of the way to the most dust
        assertEquals(0xFFD0C4DE, cell(map, 6, 5));
        assertEquals(GREY, cell(map, 3, 6));
        assertEquals(0, cell(map, 10, 0));
        // a wall with nothing but unknown cells around it is dropped (MapData.buildByteCellList)
        assertEquals(0, cell(map, 11, 5));
    }

    @Test
    public void traceViewDrawsPlainFloorAndNoRunWithoutATrace() {
        Bitmap trace = MapDataUtil.createDustMapBitmap(runMap(), W, H, res, null, null, false, false, true);
        assertEquals(FLOOR, cell(trace, 5, 5));
        assertEquals(FLOOR, cell(trace, 3, 6));

        Bitmap dustOn = MapDataUtil.createDustMapBitmap(runMap(), W, H, res, null, null, true, false, true);
        assertEquals(DUST15, cell(dustOn, 5, 5));
    }

    @Test
    public void areaMapShowsCleaningNotSelectedAndKeepOutCells() {
        byte[] cells = runMap();
        cells[4 * W + 4] = (byte) 0x8B;
        cells[4 * W + 5] = (byte) 0x8C;
        cells[4 * W + 6] = (byte) 0x8D;
        String encoded = Base64.encodeToString(cells, Base64.NO_WRAP);

        Bitmap area = MapDataUtil.decodeAreaMap(encoded, W, H, res, null, false);
        assertEquals(GREEN, cell(area, 4, 4));
        assertEquals(GREY, cell(area, 5, 4));
        assertEquals(RED, cell(area, 6, 4));
        assertEquals(CHARGER, cell(area, 2, 2));
        assertEquals(WALL, area.getPixel(0, 0));

        // an extended map's walls are thin: one pixel in from each edge of the cell
        Bitmap extended = MapDataUtil.decodeAreaMap(encoded, W, H, res, null, true);
        assertEquals(0, extended.getPixel(0, 0));
        assertEquals(WALL, extended.getPixel(1, 1));
        assertEquals(GREEN, extended.getPixel(4 * 7, 4 * 7));
    }

    @Test
    public void clearedAreaMapDropsTheSavedAreaButKeepsTheFloorAndCharger() {
        byte[] saved = runMap();
        saved[4 * W + 4] = (byte) 0x8B;
        saved[4 * W + 6] = (byte) 0x8D;
        byte[] copy = saved.clone();

        // a 150 x 150 map would still be drawn at 7 px a cell
        Bitmap cleared = MapDataUtil.decodeClearedAreaMap(saved, W, H, res, false);
        assertEquals(GREY, cell(cleared, 4, 4));
        assertEquals(GREY, cell(cleared, 6, 4));
        assertEquals(FLOOR, cell(cleared, 4, 3));
        assertEquals(CHARGER, cell(cleared, 2, 2));
        assertEquals(WALL, cell(cleared, 9, 9));
        assertArrayEquals(copy, saved);
    }
}
