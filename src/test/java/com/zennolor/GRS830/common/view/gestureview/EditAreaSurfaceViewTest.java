package com.zennolor.GRS830.common.view.gestureview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.zennolor.GRS830.common.MapDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * editAreaSurfaceView-lib, called as drawMask calls it: the mask of MapDataUtil.normalizeCodes,
 * the keep-out and cleaning fills, and the colours drawn from the mask.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAreaSurfaceViewTest {

    private static final int W = 20, H = 12;
    private static final int GREEN = 0xFF84F0BC, RED = 0xFFF08282;

    private final EditAreaSurfaceView view =
            new EditAreaSurfaceView(RuntimeEnvironment.getApplication(), null);

    /**
     * The area's map as received, as setImageData makes the mask of it: a walled room of floor
     * (code 1), the charger at (2, 2), a closed room behind the wall on column 14, and two cells an
     * earlier edit wrote (0x8B, 0x8D), which are not selected again.
     */
    private static byte[] mask(boolean charger) {
        byte[] cells = new byte[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean wall = x == 0 || x == 14 || x == W - 1 || y == 0 || y == H - 1;
                cells[y * W + x] = (byte) (wall ? 0x07 : 0x01);
            }
        }
        if (charger) {
            cells[2 * W + 2] = 0x04;
        }
        cells[5 * W + 3] = (byte) 0x8B;
        cells[6 * W + 3] = (byte) 0x8D;
        return MapDataUtil.normalizeCodes(cells);
    }

    private static int code(byte[] data, int x, int y) {
        return data[y * W + x] & 0xFF;
    }

    @Test
    public void cleaningAreaTakesTheFramesCellsTheRobotReaches() {
        // frame from (10, 1) to (18, 10): columns 15-18 are behind the wall, out of the robot's reach
        byte[] data = view.fillSweepArea(mask(true), W, H, 1, 10, 10, 18);

        assertEquals(0x8B, code(data, 10, 1));
        assertEquals(0x8B, code(data, 13, 10));
        assertEquals(0x8C, code(data, 16, 5));
        assertEquals(0x8C, code(data, 3, 5));
        assertEquals(0x8C, code(data, 3, 6));
        assertEquals(0x8C, code(data, 4, 4));
        assertEquals(0x07, code(data, 14, 5));
        assertEquals(40, MapDataUtil.countMarkCells(data, null));

        Bitmap buffer = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        assertTrue(view.drawAreaColor(buffer, data, W, H, 0f, 0f, 10f, 10f, 1));
        assertEquals(GREEN, buffer.getPixel(115, 55));
        assertEquals(GREEN, buffer.getPixel(139, 109));
        assertEquals(0, buffer.getPixel(165, 55));
        assertEquals(0, buffer.getPixel(35, 55));

        // the buffer is reused: a mask without cleaning cells clears it and disables saving
        assertFalse(view.drawAreaColor(buffer, mask(true), W, H, 0f, 0f, 10f, 10f, 1));
        assertEquals(0, buffer.getPixel(115, 55));
    }

    @Test
    public void keepOutFramesAreAvoidedAndCutOffTheFloorBeyondThem() {
        // both frames set (exclusionFlags 17): A on columns 6-7, B on (10-11, 3-4), then the whole map
        byte[] data = view.fillKeepOut(mask(true), W, H, 1, 10, 6, 7);
        data = view.fillKeepOut(data, W, H, 3, 4, 10, 11);
        data = view.fillSweepArea(data, W, H, 0, H - 1, 0, W - 1);

        assertEquals(0x8D, code(data, 6, 1));
        assertEquals(0x8D, code(data, 11, 4));
        assertEquals(0x8B, code(data, 5, 10));
        assertEquals(0x8B, code(data, 3, 6));
        assertEquals(0x04, code(data, 2, 2));
        // beyond frame A the robot cannot go: not cleaned
        assertEquals(0x8C, code(data, 9, 5));
        assertEquals(49, MapDataUtil.countMarkCells(data, null));

        Bitmap buffer = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        assertTrue(view.drawAreaColor(buffer, data, W, H, 0f, 0f, 10f, 10f, 2));
        assertEquals(RED, buffer.getPixel(65, 15));
        assertEquals(RED, buffer.getPixel(115, 45));
        assertEquals(0, buffer.getPixel(55, 105));
    }

    @Test
    public void framesReachingPastTheMapAreClippedAndAMapWithoutChargerTakesTheWholeFrame() {
        // getImageRect leaves left and top unclamped
        byte[] data = view.fillKeepOut(mask(true), W, H, -3, 2, -5, 3);
        assertEquals(0x8D, code(data, 1, 1));
        assertEquals(0x8D, code(data, 3, 2));
        assertEquals(0x04, code(data, 2, 2));
        assertEquals(0x07, code(data, 0, 0));

        data = view.fillSweepArea(mask(false), W, H, 1, 10, 10, 18);
        assertEquals(0x8B, code(data, 16, 5));
        assertEquals(0x8B, code(data, 10, 1));

        // before the view knows its frame the cell size is infinite: nothing drawn, the data still counts
        Bitmap buffer = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        assertTrue(view.drawAreaColor(buffer, data, W, H, 0f, 0f,
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, 1));
        assertEquals(0, buffer.getPixel(5, 5));
    }
}
