/*
 * Holds a rectangular grid of cell types with the rectangle it covers, stored row by row so that
 * cell (col, row) is at row * updateWidth + col. The packet constructor Base64-decodes and gunzips
 * its input, reads five little-endian 16-bit header fields from the first ten bytes, and turns
 * each remaining byte into one cell. The area-map constructor turns each decoded byte into one
 * cell from its low four bits, filtered by frame type. merge lays this grid and a partial update
 * into their bounding box and returns a new copy, leaving the receiver unchanged. Equality and
 * hashing are written by hand and leave out byteCellList.
 */
package evvimex

import android.graphics.Rect
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream

/**
 * マップデータの保持
 */
data class MapData(
    var frameNumber: Int = 0,
    var rmapFrameType: Int = 0,
    var updateX: Int = 0,
    var updateY: Int = 0,
    var updateWidth: Int = 0,
    var updateHeight: Int = 0,
    var cellList: MutableList<CellType> = mutableListOf<CellType>(),
    var byteCellList: ByteArray? = null,
    public val isDustMap: Boolean = false
) {

    /**
     * コンストラクタ
     *
     * @param evviMex gzip 圧縮された Base64 のマップ
     */
    constructor(evviMex: String) : this() {
        // 圧縮された地図を解凍しバイト配列に変換
        val byteList = gunzip(Base64.decode(evviMex, Base64.DEFAULT))
        // 符号なしの値に整える
        val uByteList = byteList.map { it.toUByte().toUInt() }.toUIntArray()

        // マップデータ情報の抽出
        frameNumber = (combineBytes(uByteList[0], uByteList[1]) and 127u.toUInt()).toInt() // 下位7ビットを使用
        // Each field is little-endian. For example, bytes 0x34 and 0x12 give 0x1234, which is
        // 4660. In this constructor rmapFrameType stays at 0.
        updateX = combineBytes(uByteList[2], uByteList[3]).toInt()
        updateY = combineBytes(uByteList[4], uByteList[5]).toInt()
        updateWidth = combineBytes(uByteList[6], uByteList[7]).toInt()
        // The header takes bytes 0 to 9, so the cell data starts at byte 10.
        updateHeight = combineBytes(uByteList[8], uByteList[9]).toInt()

        // マップデータ を抽出
        addCells(uByteList.slice((10..uByteList.size - 1)))
    }

    /**
     * コンストラクタ
     *
     * @param areaMap Base64 のエリアマップ
     * @param areaMapFrameType 1=特定掃除 2=清掃禁止
     * @param updateX 更新範囲のX座標
     * @param updateY 更新範囲のY座標
     * @param updateWidth 更新範囲の幅
     * @param updateHeight 更新範囲の高さ
     */
    constructor(
        areaMap: String,
        areaMapFrameType: Int,
        updateX: Int,
        updateY: Int,
        updateWidth: Int,
        updateHeight: Int,
    ) : this(
        rmapFrameType = -1,
        updateX = updateX,
        updateY = updateY,
        updateWidth = updateWidth,
        updateHeight = updateHeight
    ) {
        // rmapFrameType is -1 for maps built this way, and frameType decides whether type 11 and
        // type 12 cells are shown.
        parseAreaMap(areaMap, areaMapFrameType)
    }

    /**
     * エリアマップをパースしてセルリストへ追加する
     */
    private fun parseAreaMap(areaMap: String, frameType: Int) {
        // マップを Byte アレイに変換
        val byteList = Base64.decode(areaMap, Base64.DEFAULT)
        // 下位4ビットの Type を抽出してリストへ追加
        byteList.forEach {
            // Only the low nibble is compared. For example, byte 0x2B gives 11.
            when (it.toUInt() and 0xFu) {
                //特定掃除
                11u.toUInt() -> {
                    // Type 11 is shown only when frameType is 1. Otherwise it still adds a
                    // NOT_SELECT cell, so the number of cells keeps matching the number of bytes.
                    if (frameType == 1) {
                        cellList.add(CellType.RTM_AREA_CLEAN_AREA)
                    } else {
                        cellList.add(CellType.RTM_AREA_NOT_SELECT)
                    }
                }
                //清掃禁止
                12u.toUInt() -> {
                    // 清掃禁止モードでは清掃禁止領域を表示し、特定清掃モードでは表示しない
                    if (frameType == 2) {
                        cellList.add(CellType.RTM_AREA_KEEP_OUT_AREA)
                    } else {
                        cellList.add(CellType.RTM_AREA_NOT_SELECT)
                    }
                }

                //侵入禁止領域
                13u.toUInt() -> {
                    // Type 13 becomes keep-out for any frameType, unlike type 12.
                    cellList.add(CellType.RTM_AREA_KEEP_OUT_AREA)
                }
                //ホームベース
                4u.toUInt() -> {
                    cellList.add(CellType.CHARGER)
                }
                // 不明
                else -> {
                    // Every byte adds exactly one cell, so the list stays aligned with the grid
                    // positions.
                    cellList.add(CellType.UNKNOWN)
                }
            }
        }
    }

    /**
     * UIntを下位桁と上位桁でくみ合わせる
     */
    private fun combineBytes(lo: UInt, hi: UInt): UInt {
        // The inputs are 0 to 255, so the result fits in 16 bits. For example, lo 0x34 and hi 0x12
        // give 0x1234.
        return lo or (hi shl 8)
    }

    /**
     * UInt から CellType に変換<br>
     * CellType の値をして判断する
     *
     * @return CellType。見つからない場合は UNKNOWN
     */
    private fun cellFromNibble(value: UInt): CellType {
        // bit 0xF で比較
        return CellType.values().find { it.value == (value.toInt() and 0xF) } ?: CellType.UNKNOWN
    }

    /**
     * UInt から CellType に変換<br>
     * CellType の値をして判断する
     *
     * @return CellType。見つからない場合は UNKNOWN
     */
    private fun cellFromBits(value: UInt): CellType {
        // bit 0x7 で比較
        return CellType.values().find { it.value == (value.toInt() and 0x07) } ?: CellType.UNKNOWN
    }

    /**
     * UInt を CellType にしてリストに追加</br>
     * リストにはダスト or 位置 (パケットデータが ダスト or 位置 かで切り分け必要)
     */
    private fun addCells(byteList: List<UInt>) {
        // One cell per byte. The packet constructor delegates to this(), so isDustMap is false
        // there and cells are decoded through cellFromBits.
        byteList.forEach { byte ->
            //ダストまたは位置データを保持する (dustMapにより切り分ける)
            cellList.add(when (isDustMap) {
                true -> cellFromNibble(byte)
                else -> cellFromBits(byte)
            })
        }
    }

    /**
     * byte配列を展開する
     *
     * @param compressedData 圧縮されたバイト配列
     * @return byteArray 解凍された配列のバイト配列
     */
    fun gunzip(compressedData: ByteArray): ByteArray {
        // The whole decompressed stream is buffered in memory. Input that is not gzip data makes
        // GZIPInputStream throw.
        val output = ByteArrayOutputStream()
        GZIPInputStream(ByteArrayInputStream(compressedData))
            .use { it.copyTo(output) }
        return output.toByteArray()
    }

    /**
     * Returns this unchanged when either size does not fit its cell list or the merged area would
     * overflow. Otherwise it returns a copy that covers the union of both rectangles.
     */
    fun merge(diff: MapData): MapData {
        val x = this.updateX
        val y = this.updateY
        val w = this.updateWidth
        val h = this.updateHeight
        val otherX = diff.updateX
        val otherY = diff.updateY
        val otherW = diff.updateWidth
        val otherH = diff.updateHeight

        // The diff must have a positive size and at least width times height cells, or its
        // indexing below would run past its list.
        if (otherW <= 0 || otherH <= 0 || otherW.toLong() * otherH > diff.cellList.size) {
            // 更新サイズが正しく指定されていない場合
            return this
        }
        // Zero width or height is accepted here. In that case the empty rectangle is left out of
        // the union, and the result is just the diff's rectangle.
        if (w < 0 || h < 0 || w.toLong() * h > this.cellList.size) {
            // 保持しているサイズとセル数が一致しない場合
            return this
        }

        val thisRect = Rect(x, y, x + w, y + h)
        val mergedRect = Rect(x, y, x + w, y + h)
        // Example: this at (0,0) with size 4x3 and diff at (2,1) with size 5x5 give a merged
        // rectangle from (0,0) to (7,6), so mergedW is 7 and mergedH is 6.
        mergedRect.union(Rect(otherX, otherY, otherX + otherW, otherY + otherH))

        val mergedX = mergedRect.left
        val mergedY = mergedRect.top
        val mergedW = mergedRect.right - mergedX
        val mergedH = mergedRect.bottom - mergedY

        // The Long product catches a cell count that would overflow Int before the list is
        // allocated.
        if (mergedW < 0 || mergedH < 0 || mergedW.toLong() * mergedH > Int.MAX_VALUE) {
            // マージ後のサイズが扱える範囲を超える場合
            return this
        }

        // When the rectangle grows, cells covered by neither grid stay UNKNOWN. When it does not
        // grow, the list is copied so the receiver's cells are never overwritten.
        val mergedCellList = if (mergedRect != thisRect) {
            // マージ後の矩形サイズがthis情報の矩形と一致しない場合はバッファを拡大
            val cells = MutableList<CellType>(mergedW * mergedH, init = { CellType.UNKNOWN })

            // 既存データを新バッファにコピー
            for (thisY in 0 until h) {
                for (thisX in 0 until w) {
                    // Example: x=3, y=2, mergedX=1, mergedY=0, mergedW=10 and cell (1,2) give
                    // (2+2-0)*10 + (1+3-1) = 43.
                    val mergedIndex = (thisY + y - mergedY) * mergedW + (thisX + x - mergedX)
                    cells[mergedIndex] = this.cellList[thisY * w + thisX]
                }
            }
            cells
        } else {
            // マージ後の矩形サイズがthis情報の矩形と一致するならリサイズを行わない
            this.cellList.toMutableList()
        }
        // diff の情報をセット
        for (diffY in 0 until otherH) {
            for (diffX in 0 until otherW) {
                // Diff cells are written last, so wherever the two rectangles overlap they replace
                // this grid's values.
                mergedCellList[(diffY + otherY - mergedY) * mergedW + (diffX + otherX - mergedX)] =
                    diff.cellList[diffY * otherW + diffX]
            }
        }
        // rmapFrameType, isDustMap and byteCellList come from this, while frameNumber comes from
        // the diff.
        return this.copy(
            frameNumber = diff.frameNumber,
            updateX = mergedX,
            updateY = mergedY,
            updateWidth = mergedW,
            updateHeight = mergedH,
            cellList = mergedCellList
        )
    }

    /**
     * cellList is compared by content. byteCellList is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MapData

        if (frameNumber != other.frameNumber) return false
        if (rmapFrameType != other.rmapFrameType) return false
        if (updateX != other.updateX) return false
        if (updateY != other.updateY) return false
        if (updateWidth != other.updateWidth) return false
        if (updateHeight != other.updateHeight) return false
        if (cellList != other.cellList) return false
        if (isDustMap != other.isDustMap) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = frameNumber
        result = 31 * result + rmapFrameType
        result = 31 * result + updateX
        result = 31 * result + updateY
        result = 31 * result + updateWidth
        result = 31 * result + updateHeight
        result = 31 * result + cellList.hashCode()
        result = 31 * result + isDustMap.hashCode()
        return result
    }
}
