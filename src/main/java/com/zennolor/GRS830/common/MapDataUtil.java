/*
 * Turns map cell data into ARGB bitmaps and answers simple questions about marked cells. The
 * bitmap entry points pick a CellScale from the map's area, or use the first one, and allocate a
 * bitmap of width × height cells at that scale. They hand the cell list to a native drawing
 * routine from the library loaded in the static block, then paint marker icons on top through a
 * Canvas. The scales table is shared by selectScale, getBaseCellSize and the cleared-map path, so
 * its order matters. hasMinimumExtent and countMarkCells test the low four bits of each cell byte,
 * and normalizeCodes rewrites those bits.
 */
package com.zennolor.GRS830.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Base64;

import com.zennolor.GRS830.R;

import java.util.List;

import app.evvimex.MapData;
import app.util.AppLogger;

public class MapDataUtil
{

    static
    {
        // The native draw methods below are bound when this class is initialized; if the library
        // cannot be loaded, initialization fails with an UnsatisfiedLinkError and no method of the
        // class can be used.
        System.loadLibrary( "mapDataUtil-lib" );
    }

    private static final String TAG = MapDataUtil.class.getSimpleName();

    /**
     * Ordered from the largest scale (7 px per cell) at index 0 to the smallest (2) at index 5.
     * selectScale indexes into it by area band, and index 0 is also the fixed scale for cleared
     * maps. Every entry has size 23, so marker icons are 23 px whatever the cell scale.
     */
    static final CellScale[] scales = {
            new CellScale( 7, 23 ),
            new CellScale( 6, 23 ),
            new CellScale( 5, 23 ),
            new CellScale( 4, 23 ),
            new CellScale( 3, 23 ),
            new CellScale( 2, 23 ),
    };

    /**
     * Checks whether the cells with code 0x0B span at least
     * ALIGN_WIDTH_REQUIREMENT cells in both directions.
     */
    public static boolean hasMinimumExtent(final byte[] cells, final int height, final int width,
            final Context context)
    {
        final int ALIGN_WIDTH_REQUIREMENT = 18;
        int xmin;
        int xmax;
        int ymin;
        int ymax;
        // With no marked cell these start values give distanceWidth = 2 - width, which is at most
        // 2 for any width of zero or more, so an unmarked grid returns false.
        xmin = width - 1;
        xmax = 0;
        ymin = -1;
        ymax = height - 1;
        for ( int y = 0; y < height; y++ )
        {
            // Cells are stored row by row, so the array must hold at least height × width bytes or
            // the index runs out of range.
            final int offset = y * width;

            // leftmost marked cell of this row
            int indexleft = -1;
            for ( int x = 0; x < width; x++ )
            {
                // Only the low four bits are compared, so the high bits may hold anything; 0x1B
                // and 0xFB both count as code 0x0B.
                if ( ( cells[offset + x] & (byte) 0xF ) == (byte) 0x0B )
                {
                    indexleft = x;
                    break;
                }
            }

            if ( indexleft <= -1 )
            {
                continue; // no mark
            }

            // ymin is -1 until the first marked row sets it once; ymax follows every marked row,
            // so it ends as the last one.
            ymin = ( ymin < 0 ) ? y : ymin;
            ymax = y;

            // rightmost marked cell of this row
            int indexright = -1;
            for ( int x = width - 1; x >= 0; x-- )
            {
                if ( ( cells[offset + x] & (byte) 0xF ) == (byte) 0x0B )
                {
                    indexright = x;
                    break;
                }
            }
            if ( indexright < indexleft )
            {
                indexright = indexleft;
            }

            xmin = ( xmin > indexleft ) ? indexleft : xmin;
            xmax = ( xmax < indexright ) ? indexright : xmax;

        }
        // Example: marks spanning columns 5 to 22 and rows 3 to 20 give 22 - 5 + 1 = 18 both ways,
        // so the check passes; columns 5 to 21 give 17 and it fails.
        int distanceWidth = xmax - xmin + 1;
        int distanceHeight = ymax - ymin + 1;
        return ( distanceWidth >= ALIGN_WIDTH_REQUIREMENT
                && distanceHeight >= ALIGN_WIDTH_REQUIREMENT );
    }

    /**
     * Returns a copy in which every cell with the high bit set and a low code other
     * than 4 gets the low code 0x0C.
     */
    public static byte[] normalizeCodes(byte[] codes)
    {
        final int size = codes.length;
        // Cloning leaves the caller's array untouched; an empty input returns an empty copy.
        final byte[] normalized = codes.clone();
        for ( int i = 0; i < size; i++ )
        {
            // (byte) 0x80 widens to 0xFFFFFF80, and a byte with bit 7 set widens with its sign
            // bits, so the first test holds exactly when bit 7 of the cell is set.
            if ( ( normalized[i] & (byte) 0x80 ) != 0 && ( normalized[i] & (byte) 0x0F ) != 4 )
            {
                // Clearing the low nibble before OR-ing keeps the high four bits: 0x93 becomes
                // 0x90 and then 0x9C, while 0x84 and 0x13 pass through unchanged.
                normalized[i] = (byte) ( normalized[i] & 0xF0 );
                normalized[i] = (byte) ( normalized[i] | (byte) 0x0C );
            }
        }

        return normalized;
    }

    public static Bitmap createBlankBitmap( int width, int height )
    {
        // Uses the same scale rule as the area and dust maps, so a 100×100 map (area 10 000, index
        // 1, scale 6) gives a 600×600 bitmap.
        final int scale = selectScale( width, height ).scale;
        return Bitmap.createBitmap( width * scale,
                height * scale,
                Bitmap.Config.ARGB_8888 );
    }

    public static Bitmap decodeAreaMap( String mapDataBase64, int width, int height, Resources res,
            final Point gisLandmark, boolean isExtend )
    {
        // NO_WRAP expects input without line breaks; Android's Base64.decode throws
        // IllegalArgumentException on malformed input.
        byte[] mapData = Base64.decode( mapDataBase64, Base64.NO_WRAP );
        AppLogger.logVerbose( TAG,
                "decodeBase64ToBitmapForAreaMap START: width = " + width + ":height = "
                        + height );
        // The decoded bytes pass through MapData to build the cell list that the native drawer
        // reads.
        byte[] cellList = new MapData( mapData, width, height ).buildByteCellList();
        return createAreaMapBitmap( cellList, width, height, res, gisLandmark,
                selectScale( width, height ), isExtend );
    }

    public static Bitmap decodeClearedAreaMap( byte[] cleardata,
            int width,
            int height,
            Resources res,
            boolean isExtend )
    {
        AppLogger.logVerbose( TAG,
                "decodeBase64ToBitmapForClearedAreaMap START: width = " + width + ":height = "
                        + height );


        // Every cell with bit 7 set and a low code other than 4 reaches MapData with low code
        // 0x0C.
        byte[] cleardatacompliment = normalizeCodes( cleardata );
        AppLogger.logVerbose( TAG,
                "cleardata is" );

        byte[] cellList = new MapData( cleardatacompliment, width,
                height ).buildByteCellList();

        // Always uses scales[0] (scale 7), whatever the map size, and draws no landmark, unlike
        // decodeAreaMap.
        return createAreaMapBitmap( cellList, width, height, res, null, scales[0], isExtend );
    }

    public static Bitmap createDustMapBitmap( byte[] mapData,
            int width,
            int height,
            Resources res,
            Point gisLandmark,
            List< Point > shapePointList,
            boolean isDustOn,
            boolean isInFront,
            boolean isOutDoor )
    {
        final CellScale cellScale = selectScale( width, height );
        final int factor = cellScale.scale;

        Bitmap bmp = Bitmap.createBitmap( width * factor,
                height * factor,
                Bitmap.Config.ARGB_8888 );

        // The native routine fills the cells first, so the markers drawn afterwards sit on top of
        // them.
        drawBitmapDustMap( bmp, new MapData( mapData,
                        width,
                        height )
                        .buildByteCellList(),
                width,
                height,
                cellScale.scale,
                isDustOn,
                isInFront,
                isOutDoor );
        Canvas canvas = new Canvas( bmp );
        /* マップの目印地物を表示 */
        drawPointMarkers( canvas, res, shapePointList, cellScale );
        // The landmark is drawn after the shape points, so it covers any shape marker at the same
        // spot.
        drawPointMarker( canvas, res, gisLandmark, cellScale );
        return bmp;
    }

    /**
     * Every caller allocates the bitmap at width × factor by height × factor before calling.
     */
    public native static void drawBitmapDustMap( Bitmap bitmap,
            byte[] cellList,
            int width,
            int height,
            int factor,
            boolean isDustOn,
            boolean isInFront,
            boolean isOutDoor );

    /**
     * Callers pass the cell scale factor as cellsize.
     */
    public native static void drawBitmapAreaMap( Bitmap bitmap,
            byte[] cellList,
            int width,
            int height,
            int cellsize,
            boolean isExtend );

    /**
     * Shared by both area-map entry points; gisLandmark may be null, in which case no marker is
     * drawn.
     */
    static Bitmap createAreaMapBitmap( byte[] mapData,
            int width,
            int height,
            Resources res,
            Point gisLandmark,
            CellScale cellScale,
            boolean isExtend )
    {

        final int factor = cellScale.scale;
        Bitmap bmp = Bitmap.createBitmap( width * factor,
                height * factor,
                Bitmap.Config.ARGB_8888 );

        drawBitmapAreaMap( bmp,
                mapData,
                width,
                height,
                factor,
                isExtend );
        Canvas canvas = new Canvas( bmp );

        /* マップの目印地物を表示 */
        drawPointMarker( canvas, res, gisLandmark, cellScale );

        return bmp;
    }

    private static void drawPointMarker( Canvas canvas,
            Resources res,
            Point gisLandmark,
            CellScale cellScale )
    {

        if ( gisLandmark == null )
        {
            return;
        }

        Paint p = new Paint();
        final int factor = cellScale.scale;
        final int dst = cellScale.size;
        // The icon is decoded and scaled on every call; filter false scales by nearest neighbour.
        Bitmap bm1 = BitmapFactory.decodeResource( res, R.drawable.rap00031 );
        Bitmap mMarkerMapDust = Bitmap.createScaledBitmap( bm1, dst, dst, false );

        // Centres the dst-pixel icon on the cell: with scale 7, size 23 and landmark (10, 4), x =
        // 70 - 8 = 62 and y = 28 - 8 = 20, so the icon spans 62..84 around the cell at 70..76.
        int x = gisLandmark.x * factor - ( dst - factor ) / 2;
        int y = gisLandmark.y * factor - ( dst - factor ) / 2;

        canvas.drawBitmap( mMarkerMapDust, x, y, p );
    }

    private static void drawPointMarkers( Canvas canvas,
            Resources res,
            List< Point > shapePointList,
            CellScale cellScale )
    {

        // A null list draws nothing; an empty list still decodes the icon but draws nothing.
        if ( shapePointList == null )
        {
            return;
        }

        final int factor = cellScale.scale;
        final int dst = cellScale.size;
        // One scaled icon is decoded per call and shared by every point in the list.
        Bitmap bm = BitmapFactory.decodeResource( res, R.drawable.rap00045 );
        Bitmap mMarkerMap = Bitmap.createScaledBitmap( bm, dst, dst, false );

        Paint p = new Paint();
        for ( int i = 0; i < shapePointList.size(); i++ )
        {
            int x, y;
            // Same centring as drawPointMarker, so shape markers and the landmark line up on their
            // cells.
            x = shapePointList.get( i ).x * factor - ( dst - factor ) / 2;
            y = shapePointList.get( i ).y * factor - ( dst - factor ) / 2;
            canvas.drawBitmap( mMarkerMap, x, y, p );
        }
    }

    /**
     * Counts over the whole array rather than a width × height window, with the same low-nibble
     * test as hasMinimumExtent; a long count cannot overflow for any array length.
     */
    public static long countMarkCells( byte[] cells, Context context )
    {
        final int SIZE_4_BITS = cells.length;
        long count = 0;
        for ( int i = 0; i < SIZE_4_BITS; i++ )
        {
            if ( ( cells[i] & (byte) 0xF ) == (byte) 0x0B )
            {
                count++;
            }
        }
        return count;
    }

    public static int getBaseCellSize()
    {
        // Every table entry has size 23, so this is also the marker size at any scale.
        return scales[0].size;
    }

    /**
     * Picks a smaller cell scale the larger the map area is.
     */
    public static CellScale selectScale( int width, int height )
    {
        // The bands are squares of 100, 200, 300, 400 and 500 cells a side. A 250×200 map has area
        // 50 000, below 90 000, so it gets index 2 and scale 5; 500×500 or more gets index 5 and
        // scale 2.
        int area = width * height;
        int scaleIdx = area < 10_000 ? 0
                : area < 40_000 ? 1
                : area < 90_000 ? 2
                : area < 160_000 ? 3
                : area < 250_000 ? 4
                : 5;
        return scales[scaleIdx];
    }

    public MapDataUtil()
    {

    }
}
