package cloud;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Stand-in for the cloud service's map encodings (test code): builds, from a robot's cell grid, the base64 byte grids
 * the app decodes: garbage maps (one byte a cell: cell code in the low nibble, dust level in the high one; app.exception
 * .AreaModel, MapData.buildByteCellList), live-map frames (a 10-byte header of five little-endian 16-bit values, frame,
 * x, y, width, height, then one byte a cell; app/evvimex/MapData.kt) and trajectories (type, LE16 size, LE16 point
 * count, then 0x88 + LE16 x + LE16 y for an absolute point or one byte of signed nibbles dy:dx for a step; TraceData).
 */
final class MapCodec {

    static final int FLOOR = 1;
    static final int CHARGER = 4;
    static final int WALL = 7;
    /** A cell marked for cleaning (easy mode). */
    static final byte MARK = 0x0B;

    private MapCodec() {
    }

    /** A rectangular room: walls round the edge, floor inside, the charging stand at (cx, cy). */
    static byte[] room(int width, int height, int cx, int cy) {
        byte[] cells = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean edge = x == 0 || y == 0 || x == width - 1 || y == height - 1;
                cells[y * width + x] = (byte) (edge ? WALL : FLOOR);
            }
        }
        cells[cy * width + cx] = CHARGER;
        return cells;
    }

    /** The dust a run found: levels 1-3 on some floor cells, a pattern that moves with the run's number. */
    static byte[] dust(byte[] cells, int width, int seq) {
        byte[] dust = new byte[cells.length];
        for (int i = 0; i < cells.length; i++) {
            int x = i % width;
            int y = i / width;
            if (cells[i] == FLOOR && (x * 7 + y * 3 + seq * 5) % 11 == 0) {
                dust[i] = (byte) (1 + (x + y + seq) % 3);
            }
        }
        return dust;
    }

    static String garbageMap(byte[] cells, byte[] dust) {
        byte[] out = new byte[cells.length];
        for (int i = 0; i < cells.length; i++) {
            out[i] = (byte) ((cells[i] & 0x0F) | Math.min(dust[i], 15) << 4);
        }
        return Base64.getEncoder().encodeToString(out);
    }

    /** A live-map frame holding rows top .. top+rows-1 of the grid. */
    static String frame(int frameNo, byte[] cells, int width, int top, int rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int value : new int[]{frameNo & 0x7F, 0, top, width, rows}) {
            out.write(value & 0xFF);
            out.write(value >> 8 & 0xFF);
        }
        out.write(cells, top * width, rows * width);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The path of a run: from the charging stand, back and forth along every other row of the room. */
    static String trajectory(int width, int height, int cx, int cy) {
        ByteArrayOutputStream points = new ByteArrayOutputStream();
        int count = 1;
        points.write(0x88);
        for (int value : new int[]{cx + 1, cy}) {
            points.write(value & 0xFF);
            points.write(value >> 8 & 0xFF);
        }
        int x = cx + 1;
        int y = cy;
        for (int row = 2; row < height - 2; row += 2) {
            int targetX = (row / 2) % 2 == 0 ? 2 : width - 3;
            while (x != targetX || y != row) {
                int dx = Math.max(-7, Math.min(7, targetX - x));
                int dy = Math.max(-7, Math.min(7, row - y));
                points.write((dy & 0x0F) << 4 | (dx & 0x0F));
                x += dx;
                y += dy;
                count++;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = points.size();
        out.write(0);
        out.write(size & 0xFF);
        out.write(size >> 8 & 0xFF);
        out.write(count & 0xFF);
        out.write(count >> 8 & 0xFF);
        out.write(points.toByteArray(), 0, size);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
