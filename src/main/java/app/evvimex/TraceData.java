/*
 * Holds one history frame decoded from a Base64 string. The frame has a one-byte frame type, two
 * little-endian 16-bit header fields and a stream of trace points. The string constructor decodes
 * the bytes to unsigned ints, reads the five-byte header, then hands the rest to parsePoints.
 * parsePoints mixes absolute points with one-byte relative steps, each applied to the last point
 * added. Equality and hashing cover all five fields, including the point list.
 */
package app.evvimex;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 *  履歴フレームのデータ定義
 */
public final class TraceData {

    /**
     *  フレーム番号
     */
    private int frameNumber;

    /**
     *  フレーム処理状態
     */
    private int frameType;

    /**
     *  フレームデータ数。
     */
    private int frameDataSize;

    /**
     *  軌跡点列数。
     */
    private int pointNum;

    /**
     *  軌跡点列。
     */
    private List<TracePointData> pointList;

    /**
     * 履歴データを生成する。
     * @param frameNumber フレーム番号。
     * @param frameType 履歴フレーム処理状態。
     * @param frameDataSize 履歴フレームデータサイズ。
     * @param pointNum 軌跡点列数。
     * @param pointList 軌跡点列。
     */
    public TraceData(int frameNumber,
                     int frameType,
                     int frameDataSize,
                     int pointNum,
                     List<TracePointData> pointList) {
        this.frameNumber = frameNumber;
        this.frameType = frameType;
        this.frameDataSize = frameDataSize;
        this.pointNum = pointNum;
        this.pointList = pointList;
    }

    public TraceData() {
        this(0, 0, 0, 0, new ArrayList<>());
    }

    /**
     * 指定したフレームデータから履歴データを生成する。
     * @param trajectory 履歴フレームデータ。
     * @param frameNumber 履歴のフレーム番号。
     */
    public TraceData(String trajectory, int frameNumber) {
        // Starts from an empty point list so parsePoints can append to it. frameType,
        // frameDataSize and pointNum stay 0 if the decoded data is shorter than the header.
        this(frameNumber, 0, 0, 0, new ArrayList<>());

        // Android's Base64.decode throws IllegalArgumentException for malformed input, and that
        // exception propagates out of this constructor.
        byte[] decodedTrajectory = Base64.decode(trajectory, Base64.DEFAULT);
        int length = decodedTrajectory.length;
        int[] bytes = new int[length];
        for (int i = 0; i < length; i++) {
            // Masking turns signed bytes into 0..255 so flag comparisons work; for example, byte
            // -120 becomes 0x88.
            bytes[i] = decodedTrajectory[i] & 0xFF;
        }
        // Fewer than five bytes means there is no full header, so the object keeps its frame
        // number and zero defaults.
        if (length < 5) {
            return;
        }

        this.frameType = bytes[0];

        this.frameDataSize = combineBytes(bytes[1], bytes[2]);

        this.pointNum = combineBytes(bytes[3], bytes[4]);

        // Bytes from index 5 to the end are point data; how many are parsed depends on their
        // count, not on pointNum.
        List<Integer> pointData = ArraysKt.slice(bytes, RangesKt.until(5, length));
        parsePoints(pointData);
    }

    /**
     * 2バイトを結合する。
     * リトルエンディアンとして、2バイト目を上位バイトにする。
     */
    private int combineBytes(int byte1, int byte2) {
        // The shift binds tighter than |, so 0x34 and 0x12 combine to 0x1234. Inputs must already
        // be in 0..255, or their high bits would mix into the result.
        return byte1 | byte2 << 8;
    }

    /**
     * 4バイト(x下位, x上位, y下位, y上位)から点を生成する。
     */
    private TracePointData parsePoint(List<Integer> chunk) {
        int x = combineBytes(chunk.get(0), chunk.get(1));
        int y = combineBytes(chunk.get(2), chunk.get(3));
        return new TracePointData(x, y, 0);
    }

    /**
     * 点列データを解析して軌跡点列に追加する。
     * 0x88 の後の4バイトは絶対座標、0x80 と 0x08 は読み飛ばし、それ以外は前の点からの差分。
     */
    private void parsePoints(List<Integer> pointData) {
        int i = 0;
        while (i < pointData.size()) {
            int flagByte = pointData.get(i);
            if (flagByte == 0x88) {
                // An absolute point needs four more bytes after the flag, so a truncated tail
                // stops parsing instead of reading past the list.
                if (i + 4 >= pointData.size()) {
                    break;
                }
                List<Integer> pointChunk = CollectionsKt.slice(pointData, new IntRange(i + 1, i + 4));
                pointList.add(parsePoint(pointChunk));
                // Skips the flag plus the four coordinate bytes.
                i += 5;
                continue;
            }
            // Relative bytes before the first absolute point are dropped because there is no
            // previous point to offset. 0x80 and 0x08, which would otherwise decode as (0,-8) and
            // (-8,0), are treated as markers and skipped.
            if (flagByte != 0x80 && flagByte != 0x08 && flagByte != 0x88 && !pointList.isEmpty()) {
                TracePointData point = parseDeltaPoint(flagByte);
                pointList.add(point);
                i++;
            } else {
                i++;
            }
        }
    }

    /**
     * 前のpointを基準にしてflagByteから点を生成する。
     */
    private TracePointData parseDeltaPoint(int flagByte) {
        // 下位4ビットをxの差分とする
        int x = toSignedNibble(flagByte & 0x0F);
        // 上位4ビットをyの差分とする
        int y = toSignedNibble((flagByte & 0xF0) >>> 4);
        // Example: a last point of (100,50) and flag 0x1F give x nibble 0xF = -1 and y nibble 1,
        // so the new point is (99,51).
        float pointX = CollectionsKt.last(pointList).getX() + x;
        float pointY = CollectionsKt.last(pointList).getY() + y;
        return new TracePointData(pointX, pointY, 0);
    }

    /**
     * 4bitの値を符号付きとして解釈し、intに変換する
     */
    private int toSignedNibble(int value) {
        // Applies two's complement on four bits: values 0..7 stay as they are and 8..15 map to
        // -8..-1. For example, 0xF gives -((0x0)+1) = -1 and 0x8 gives -8.
        return (value & 0x08) != 0 ? -((~value & 0xF) + 1) : value;
    }

    /**
     * フレーム番号を取得する。
     * @return フレーム番号
     */
    public int getFrameNumber() {
        return this.frameNumber;
    }

    /**
     * フレーム処理状態を取得する。
     * @return フレーム処理状態
     */
    public int getFrameType() {
        return this.frameType;
    }

    /**
     * 軌跡点列を取得する。
     * @return 軌跡点列
     */
    public List<TracePointData> getPointList() {
        // Returns the internal list itself, so a caller that adds to it changes this object and
        // its equality.
        return this.pointList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TraceData)) {
            return false;
        }
        TraceData other = (TraceData) o;
        if (frameNumber != other.frameNumber) {
            return false;
        }
        if (frameType != other.frameType) {
            return false;
        }
        if (frameDataSize != other.frameDataSize) {
            return false;
        }
        if (pointNum != other.pointNum) {
            return false;
        }
        if (!Objects.equals(pointList, other.pointList)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so equal frames produce equal hashes.
        return (((frameNumber * 31 + frameType) * 31 + frameDataSize) * 31 + pointNum) * 31 + pointList.hashCode();
    }

    @Override
    public String toString() {
        return "TraceData(frameNumber=" + frameNumber + ", frameType=" + frameType + ", frameDataSize="
                + frameDataSize + ", pointNum=" + pointNum + ", pointList=" + pointList + ")";
    }
}
