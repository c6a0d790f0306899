/*
 * Decodes a Base64 trajectory into a header and a list of points. Byte 0 is the frame type, and
 * bytes 1–2 and 3–4 are little-endian 16-bit values for the frame data size and the point count.
 * The remaining bytes form an opcode stream read by parsePoints. In it, 0x88 starts an absolute
 * point, 0x80 and 0x08 are skipped, and any other byte is a nibble-packed step from the last
 * point, decoded by decodeDelta. Parsing follows the byte stream itself, not the pointNum header
 * value. The other constructors build instances directly, and equals, hashCode and toString cover
 * all five fields.
 */
package evvimex;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class TraceData {

    private int frameNumber;
    private int frameType;
    private int frameDataSize;
    private int pointNum;
    private List<TracePointData> pointList;

    public TraceData(String trajectory) {
        Intrinsics.checkNotNullParameter(trajectory, "trajectory");
        // Initialize fields directly
        this.frameNumber = 0;
        this.frameType = 0;
        this.frameDataSize = 0;
        this.pointNum = 0;
        this.pointList = new ArrayList<>();

        // Decode Base64 and parse data
        byte[] bytes = Base64.decode(trajectory, 0); // 0 for DEFAULT flag
        int[] data = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = bytes[i] & 0xFF; // Convert signed byte to unsigned int
        }
        // With fewer than five bytes there is no full header, so the object keeps zeros and an
        // empty point list.
        if (data.length < 5) {
            return;
        }

        this.frameType = data[0];
        // Little-endian example: data[1] = 0x34 and data[2] = 0x12 give 0x1234, which is 4660.
        this.frameDataSize = combineBytes(data[1], data[2]);
        this.pointNum = combineBytes(data[3], data[4]);

        // The remaining bytes are the points
        List<Integer> pointData = ArraysKt.slice(data, RangesKt.until(5, data.length));
        parsePoints(pointData);
    }

    public TraceData() {
        // Mask 31 sets all five bits, so every field takes its default: four zeros and a fresh
        // empty list.
        this(0, 0, 0, 0, null, 31, null);
    }

    public TraceData(int frameNumber, int frameType, int frameDataSize, int pointNum, List<TracePointData> pointList) {
        Intrinsics.checkNotNullParameter(pointList, "pointList");
        this.frameNumber = frameNumber;
        this.frameType = frameType;
        this.frameDataSize = frameDataSize;
        this.pointNum = pointNum;
        this.pointList = pointList;
    }

    /**
     * Mask bits 1, 2, 4, 8 and 16 map to the five fields in order. A set bit replaces that
     * argument with its default.
     */
    public TraceData(int frameNumber, int frameType, int frameDataSize, int pointNum, List list, int mask4, DefaultConstructorMarker marker) {
        this((mask4 & 1) != 0 ? 0 : frameNumber,
                (mask4 & 2) != 0 ? 0 : frameType,
                (mask4 & 4) != 0 ? 0 : frameDataSize,
                (mask4 & 8) != 0 ? 0 : pointNum,
                (mask4 & 16) != 0 ? new ArrayList<>() : list);
    }

    /**
     * Both inputs come from unsigned bytes (0–255), so the result stays within 0–65535.
     */
    private int combineBytes(int low, int high) {
        return low | (high << 8);
    }


    private TracePointData readPoint(List<Integer> points) {
        // Expects exactly four values in the order x low, x high, y low, y high.
        float x = combineBytes(points.get(0), points.get(1));
        float y = combineBytes(points.get(2), points.get(3));
        return new TracePointData(x, y, 0);
    }

    private void parsePoints(List<Integer> points) {
        int i = 0;
        while (i < points.size()) {
            int opcode = points.get(i);
            if (opcode == 0x88) {// Absolute point follows: x and y as two little-endian 16-bit values
                // An absolute point needs four bytes after the opcode. A shorter tail ends parsing
                // instead of reading past the list.
                if (i + 4 >= points.size()) {
                    break;
                }
                // IntRange is inclusive, so i+1 through i+4 is exactly four bytes.
                List<Integer> xy = CollectionsKt.slice(points, new IntRange(i + 1, i + 4));
                TracePointData point = readPoint(xy);
                pointList.add(point);
                i += 5;
            } else if (opcode == 0x80 || opcode == 8 || opcode == 0x88) {
                // 0x80 and 0x08 carry no point
                i += 1;
            } else {
                // Step from the last point: x in the low nibble, y in the high nibble
                if (!pointList.isEmpty()) {
                    // A step needs a previous point, so step bytes before the first absolute point
                    // are consumed but dropped.
                    TracePointData point = decodeDelta(opcode);
                    pointList.add(point);
                }
                i++;
            }
        }
    }

    private TracePointData decodeDelta(int opcode) {
        // Example: opcode 0x1F has low nibble 0xF, which is -1, and high nibble 1, so the new
        // point is the last point moved by (-1,+1).
        int dx = signedNibble(opcode & 0x0F);
        int dy = signedNibble((opcode & 0xF0) >>> 4);
        float x = CollectionsKt.last(pointList).getX() + dx;
        float y = CollectionsKt.last(pointList).getY() + dy;

        return new TracePointData(x, y, 0);
    }

    // Reads a 4-bit two's complement value
    private int signedNibble(int n) {
        // Covers -8 to 7: 0x7 stays 7, while 0xE gives (~0xE & 0xF) + 1 = 2, so the result is -2.
        return (n & 8) != 0 ? -((~n & 0x0F) + 1) : n;
    }

    public final int getFrameNumber() {
        return frameNumber;
    }

    public final int getFrameType() {
        return frameType;
    }

    public final List<TracePointData> getPointList() {
        return pointList;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TraceData)) {
            return false;
        } else {
            TraceData that = (TraceData)other;
            if (this.frameNumber != that.frameNumber) {
                return false;
            } else if (this.frameType != that.frameType) {
                return false;
            } else if (this.frameDataSize != that.frameDataSize) {
                return false;
            } else if (this.pointNum != that.pointNum) {
                return false;
            } else {
                // The point lists are compared element by element, so the result depends on
                // TracePointData's equality.
                return Intrinsics.areEqual(this.pointList, that.pointList);
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds each field in with the multiplier 31, in the same field order that equals checks.
        int result = this.frameNumber;
        result = result * 31 + this.frameType;
        result = result * 31 + this.frameDataSize;
        result = result * 31 + this.pointNum;
        result = result * 31 + this.pointList.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TraceData(frameNumber=" + this.frameNumber + ", frameType=" + this.frameType + ", frameDataSize=" + this.frameDataSize + ", pointNum=" + this.pointNum + ", pointList=" + this.pointList + ")";
    }
}
