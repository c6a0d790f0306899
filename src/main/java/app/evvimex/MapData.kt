/*
 * Holds a rectangular grid of CellType values with its position (updateX, updateY) and size. The
 * grid is built from a Base64 frame with a ten-byte header, from a Base64 area map, or from raw
 * dust-map bytes. Cells are stored row by row, so cell (x, y) is at index y * width + x, and the
 * grid walks read through getCell so a short list yields UNKNOWN. merge grows the grid to cover a
 * diff frame and paints it in. cleanWalls first rings code-7 cells next to trigger cells (low bits
 * 1, 2 or 4) with WALL, then resets traced code-7 cells with no outside support.
 */
package app.evvimex

import android.graphics.Rect
import android.util.Base64
import app.evvimex.CellType.UNKNOWN
import app.evvimex.CellType.WALL
import app.evvimex.CellType.WALL2
import app.evvimex.CellType.WALL_ADD

/**
 * Of the secondary constructors, only the dust-map one sets byteCellList and isDustMap. isDustMap
 * must be set before appendCells runs, and passing it to this(...) ensures that.
 */
data class MapData(
    var frameNumber: Int = 0,
    val rmapFrameType: Int = 0,
    var updateX: Int = 0,
    var updateY: Int = 0,
    var updateWidth: Int = 0,
    var updateHeight: Int = 0,
    val cellList: MutableList<CellType> = ArrayList(),
    val byteCellList: ByteArray? = null,
    val isDustMap: Boolean = false
) {

    /**
     * After Base64 decoding, the first ten bytes are five little-endian 16-bit values (frame
     * number, x, y, width, height) and each later byte is one cell. Input shorter than ten bytes
     * leaves every field at its default and the cell list empty.
     */
    constructor(evviMex: String, rmapFrameType: Int) : this(rmapFrameType = rmapFrameType) {
        val decodedMap = Base64.decode(evviMex, Base64.DEFAULT)
        // Masking with 0xFF turns signed bytes into 0..255 so packPair does not spread the sign
        // bit into the high half; byte -1 becomes 255.
        val mapBytes = IntArray(decodedMap.size) { decodedMap[it].toInt() and 0xFF }

        if (mapBytes.size >= 10) {
            // Only the low seven bits are kept, so a raw 0x0185 gives frame number 5.
            frameNumber = packPair(mapBytes[0], mapBytes[1]) and 0b0111_1111
            updateX = packPair(mapBytes[2], mapBytes[3])
            updateY = packPair(mapBytes[4], mapBytes[5])
            updateWidth = packPair(mapBytes[6], mapBytes[7])
            updateHeight = packPair(mapBytes[8], mapBytes[9])

            // isDustMap is false here, so cells decode by their low three bits. The count is not
            // checked against width * height; merge later skips frames whose list is too short.
            val packedCells = mapBytes.slice(10 until mapBytes.size)
            appendCells(packedCells)
        }
    }

    /**
     * Area-map grids get rmapFrameType -1 and the caller's placement, and applyAreaMap fills the
     * cells.
     */
    constructor(areaMap: String, mode: Int, updateX: Int, updateY: Int, updateWidth: Int, updateHeight: Int) : this(
        rmapFrameType = -1,
        updateX = updateX,
        updateY = updateY,
        updateWidth = updateWidth,
        updateHeight = updateHeight
    ) {
        applyAreaMap(areaMap, mode)
    }

    /**
     * The raw bytes are copied, so later changes to the caller's array do not reach byteCellList.
     * Each cell comes from the low nibble of its byte, and updateX and updateY stay 0.
     */
    constructor(dustMap: ByteArray, updateWidth: Int, updateHeight: Int) : this(
        updateWidth = updateWidth,
        updateHeight = updateHeight,
        byteCellList = dustMap.copyOf(),
        isDustMap = true
    ) {
        val mapValues = IntArray(dustMap.size) { dustMap[it].toInt() and 0xFF }
        appendCells(mapValues.toList())
    }

    /**
     * Each byte maps by its low nibble alone, and codes 0x0B and 0x0C depend on mode. For example,
     * byte 0x3C becomes RTM_AREA_KEEP_OUT_AREA with mode 2 and RTM_AREA_NOT_SELECT with mode 1.
     */
    private fun applyAreaMap(areaMap: String, mode: Int) {
        val decodedMap = Base64.decode(areaMap, Base64.DEFAULT)

        for (rawCell in decodedMap) {
            val cellCode = rawCell.toInt() and 0x0F
            val cellType = when (cellCode) {
                0x04 -> CellType.CHARGER
                0x0B -> if (mode == 1) CellType.RTM_AREA_CLEAN_AREA else CellType.RTM_AREA_NOT_SELECT
                0x0C -> if (mode == 2) CellType.RTM_AREA_KEEP_OUT_AREA else CellType.RTM_AREA_NOT_SELECT
                0x0D -> CellType.RTM_AREA_KEEP_OUT_AREA
                else -> CellType.UNKNOWN
            }

            cellList.add(cellType)
        }
    }

    /**
     * Returns a new MapData covering the union of both rectangles, with diff's cells written over
     * this grid's. frameNumber comes from diff, while rmapFrameType, byteCellList and isDustMap
     * come from this; neither input is modified.
     */
    fun merge(diff: MapData): MapData {
        val oldX = updateX
        val oldY = updateY
        val oldWidth = updateWidth
        val oldHeight = updateHeight
        val newX = diff.updateX
        val newY = diff.updateY
        val newWidth = diff.updateWidth
        val newHeight = diff.updateHeight

        // An empty diff has nothing to paint, so this same instance is returned, not a copy.
        if (newWidth == 0 || newHeight == 0) {
            return this
        }

        // Long multiplication avoids Int overflow. A list shorter than its declared area would
        // make the index loops below read past its end, so the merge is skipped.
        if (newWidth.toLong() * newHeight > diff.cellList.size || oldWidth.toLong() * oldHeight > cellList.size) {
            return this
        }

        // Two equal rects are built because Rect.union changes its receiver; originalRect stays as
        // it was for the comparison below.
        val originalRect = Rect(oldX, oldY, oldX + oldWidth, oldY + oldHeight)
        val combinedRect = Rect(oldX, oldY, oldX + oldWidth, oldY + oldHeight)
        combinedRect.union(Rect(newX, newY, newX + newWidth, newY + newHeight))

        // Example: old grid at (0, 0) sized 4x3 and diff at (3, 2) sized 2x2 give right 5 and
        // bottom 4, so the merged grid is 5x4 with 20 cells.
        val mergedX = combinedRect.left
        val mergedY = combinedRect.top
        val mergedWidth = combinedRect.right - mergedX
        val mergedHeight = combinedRect.bottom - mergedY

        // Guards the MutableList size below from Int overflow.
        if (mergedWidth.toLong() * mergedHeight > Int.MAX_VALUE) {
            return this
        }

        // Only a larger union needs the old grid laid out again, with each cell shifted by its
        // offset from the new origin. In the 5x4 example, old (1, 2) moves from index 2*4+1 = 9 to
        // 2*5+1 = 11. Cells covered by neither grid stay UNKNOWN.
        val mergedCells = if (combinedRect != originalRect) {
            MutableList(mergedWidth * mergedHeight) { CellType.UNKNOWN }.apply {
                for (x in 0 until oldWidth) {
                    for (y in 0 until oldHeight) {
                        set((y + oldY - mergedY) * mergedWidth + x + oldX - mergedX, this@MapData.cellList[y * oldWidth + x])
                    }
                }
            }
        } else {
            // The diff lies inside the old rectangle, so the layout is reused on a copy and
            // this.cellList is left unchanged.
            cellList.toMutableList()
        }

        // Diff cells are written last, so they win where the rectangles overlap. In the example,
        // diff (0, 0) lands at (0+2-0)*5 + 0+3-0 = 13.
        for (x in 0 until newWidth) {
            for (y in 0 until newHeight) {
                mergedCells[(y + newY - mergedY) * mergedWidth + x + newX - mergedX] = diff.cellList[y * newWidth + x]
            }
        }

        // copy keeps the other properties of this, including the same byteCellList array
        // reference.
        return copy(
            frameNumber = diff.frameNumber,
            updateX = mergedX,
            updateY = mergedY,
            updateWidth = mergedWidth,
            updateHeight = mergedHeight,
            cellList = mergedCells
        )
    }

    /**
     * Decisions read the passed list while new WALL cells go to a copy, so walls added during the
     * scan never trigger more walls. width and height must match that list's layout; the
     * instance's own cellList is not used.
     */
    fun addWallBorders(cellList: List<CellType>, width: Int, height: Int): List<CellType> {
        val backupCells = cellList.toMutableList()

        for (x in 0 until width) {
            for (y in 0 until height) {
                val cellIndex = y * width + x
                val cellType = getCell(cellList, cellIndex)
                // Only the low three bits are tested. A cell ending in 1, 2 or 4 makes each code-7
                // neighbour get a ring of WALL cells.
                val wallCode = cellType.code and 0b111

                if (wallCode == 1 || wallCode == 2 || wallCode == 4) {
                    addWallsAround(width, height, this, cellList, backupCells, x, y)
                }
            }
        }

        return backupCells
    }

    /**
     * byteCellList is left out of equality and hashCode, so dust maps with the same cells but
     * different raw bytes compare equal.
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

    override fun toString(): String {
        // The array is printed by content, or as null when absent.
        return "MapData(frameNumber=$frameNumber, rmapFrameType=$rmapFrameType, updateX=$updateX, updateY=$updateY, updateWidth=$updateWidth, updateHeight=$updateHeight, cellList=$cellList, byteCellList=${byteCellList.contentToString()}, isDustMap=$isDustMap)"
    }

    /**
     * Returns a copy of byteCellList where each WALL, WALL2 or WALL_ADD cell whose in-bounds
     * neighbours are all UNKNOWN or wall types gets UNKNOWN.code in its low nibble. It returns
     * null without raw bytes and never changes cellList. A cleared cell becomes UNKNOWN, which
     * canClearWall accepts like a wall, so scan order does not change the result.
     */
    fun buildByteCellList(): ByteArray? {
        val updatedCells = cellList.toMutableList()
        val width = updateWidth
        val height = updateHeight
        // Copied element by element so the stored array is never written.
        val backupBytes: ByteArray? = byteCellList?.let { ByteArray(it.size) { index -> it[index] } }

        for (x in 0 until width) {
            for (y in 0 until height) {
                val index = y * width + x
                val cellType = getCell(updatedCells, index)
                if (cellType == WALL_ADD || cellType == WALL2 || cellType == WALL) {
                    if (canClearWall(width, height, this, updatedCells, x, y)) {
                        setCell(updatedCells, index, UNKNOWN)
                        setUnknownNibble(backupBytes, index)
                    }
                }
            }
        }

        return backupBytes
    }

    /**
     * The result is built with the primary constructor, so its byteCellList is null and isDustMap
     * is false whatever this held.
     */
    fun cleanWalls(): MapData {
        val filledWalls = addWallBorders(cellList, updateWidth, updateHeight)
        val cleanedWalls = removeUnreachableWalls(this, filledWalls, updateWidth, updateHeight)
        return MapData(frameNumber, rmapFrameType, updateX, updateY, updateWidth, updateHeight, cleanedWalls)
    }

    /**
     * Any index outside the list reads as UNKNOWN, which keeps the grid walks from throwing on a
     * list shorter than width * height.
     */
    private fun getCell(cellList: List<CellType>, index: Int) = if (index in cellList.indices) cellList[index] else UNKNOWN

    /**
     * Little-endian: packPair(0x34, 0x12) = 0x1234.
     */
    private fun packPair(low: Int, high: Int) = low or (high shl 8)

    /**
     * Picks the first CellType whose code equals the low four bits, or UNKNOWN if none matches;
     * only dust maps use it.
     */
    private fun findCellByLowNibble(code: Int) = CellType.values().firstOrNull { it.code == (code and 0x0F) } ?: UNKNOWN

    private fun appendCells(values: List<Int>) {
        for (value in values) {
            val cellType = if (isDustMap) findCellByLowNibble(value) else findCellByType(value)
            cellList.add(cellType)
        }
    }

    /**
     * The same lookup on the low three bits, the masking the wall logic below also applies.
     */
    private fun findCellByType(type: Int) = CellType.values().firstOrNull { it.code == (type and 0b111) } ?: UNKNOWN

    // Keeps the high nibble of the byte and replaces the low nibble with the UNKNOWN code
    private fun setUnknownNibble(bytes: ByteArray?, index: Int) {
        // Null bytes or an index past the array are ignored.
        if (bytes == null || index !in bytes.indices) return

        bytes[index] = (bytes[index].toInt() and 0xF0).toByte()
        bytes[index] = (bytes[index].toInt() or UNKNOWN.code).toByte()
    }

    /**
     * Out-of-range writes are dropped, mirroring getCell.
     */
    private fun setCell(cellList: MutableList<CellType>, index: Int, cell: CellType) {
        if (index in cellList.indices) {
            cellList[index] = cell
        }
    }

    companion object {
        /**
         * Collects each in-bounds 8-neighbour whose low three bits are 7, with its offset from (x,
         * y), so traceWallLine can keep walking in that direction.
         */
        private fun findWallCandidates(
            width: Int,
            height: Int,
            mapData: MapData,
            cellList: List<CellType>,
            x: Int,
            y: Int
        ): ArrayList<Wall> {
            val directions = arrayListOf(
                -1 to -1, 0 to -1, 1 to -1,
                -1 to 0,            1 to 0,
                -1 to 1,  0 to 1,  1 to 1
            )

            val wallCandidates = ArrayList<Wall>()

            for ((dx, dy) in directions) {
                val neighborX = x + dx
                val neighborY = y + dy
                if (neighborX < 0 || neighborX >= width || neighborY < 0 || neighborY >= height) {
                    continue
                }

                val neighborCell = mapData.getCell(cellList, neighborY * width + neighborX)
                if ((neighborCell.code and 0b111) == 7) {
                    wallCandidates.add(Wall(neighborX, neighborY, dx to dy))
                }
            }

            return wallCandidates
        }

        /**
         * For each code-7 neighbour of (x, y), tries to place WALL on all eight cells around that
         * neighbour, skipping ones off the grid. Neighbours are read from cellList and writes go
         * into list.
         */
        private fun addWallsAround(
            width: Int,
            height: Int,
            mapData: MapData,
            cellList: List<CellType>,
            list: MutableList<CellType>,
            x: Int,
            y: Int
        ) {
            val directions = arrayListOf(
                -1 to -1, 0 to -1, 1 to -1,
                -1 to 0,            1 to 0,
                -1 to 1,  0 to 1,  1 to 1
            )

            for ((dx, dy) in directions) {
                val wallX = x + dx
                val wallY = y + dy
                if (wallX < 0 || wallX >= width || wallY < 0 || wallY >= height) {
                    continue
                }

                val wallCell = mapData.getCell(cellList, wallY * width + wallX)
                if ((wallCell.code and 0b111) != 7) {
                    continue
                }

                setWallIfEmpty(width, height, mapData, list, wallX - 1, wallY - 1)
                setWallIfEmpty(width, height, mapData, list, wallX, wallY - 1)
                setWallIfEmpty(width, height, mapData, list, wallX + 1, wallY - 1)
                setWallIfEmpty(width, height, mapData, list, wallX - 1, wallY)
                setWallIfEmpty(width, height, mapData, list, wallX + 1, wallY)
                setWallIfEmpty(width, height, mapData, list, wallX - 1, wallY + 1)
                setWallIfEmpty(width, height, mapData, list, wallX, wallY + 1)
                setWallIfEmpty(width, height, mapData, list, wallX + 1, wallY + 1)
            }
        }

        /**
         * Only cells whose low three bits are 0 in the list being filled become WALL, so no
         * existing cell is overwritten, including walls placed earlier.
         */
        private fun setWallIfEmpty(
            width: Int,
            height: Int,
            mapData: MapData,
            cellList: MutableList<CellType>,
            x: Int,
            y: Int
        ) {
            if (x < 0 || y < 0 || x >= width || y >= height) {
                return
            }

            val index = y * width + x
            if ((mapData.getCell(cellList, index).code and 0b111) == 0) {
                mapData.setCell(cellList, index, WALL)
            }
        }

        /**
         * Grid edges count as passing, so a corner wall surrounded only by walls qualifies.
         */
        private fun canClearWall(
            width: Int,
            height: Int,
            mapData: MapData,
            cellList: List<CellType>,
            x: Int,
            y: Int
        ): Boolean {
            val directions = arrayOf(
                -1 to -1, 0 to -1, 1 to -1,
                -1 to 0,           1 to 0,
                -1 to 1,  0 to 1,  1 to 1
            )

            for ((dx, dy) in directions) {
                val neighborX = x + dx
                val neighborY = y + dy
                if (neighborX < 0 || neighborX >= width || neighborY < 0 || neighborY >= height) {
                    continue
                }

                val neighborCell = mapData.getCell(cellList, neighborY * width + neighborX)
                if (neighborCell != UNKNOWN && neighborCell != WALL_ADD && neighborCell != WALL2 && neighborCell != WALL) {
                    return false
                }
            }

            return true
        }

        // Clears traced cells that have no 4-neighbour of code 7 outside the traced lines
        private fun removeUnreachableWalls(
            mapData: MapData,
            cellList: List<CellType>,
            width: Int,
            height: Int
        ): MutableList<CellType> {
            val backupCells = cellList.toMutableList()
            val cellsToClean = ArrayList<GridPoint>()
            val wallCells = ArrayList<GridPoint>()

            for (x in 0 until width) {
                for (y in 0 until height) {
                    val cellIndex = y * width + x
                    val cellType = mapData.getCell(cellList, cellIndex)
                    val wallCode = cellType.code and 0b111
                    if (wallCode != 1 && wallCode != 2 && wallCode != 4) {
                        continue
                    }

                    // Each trigger cell (low bits 1, 2 or 4) starts one straight run per adjacent
                    // code-7 cell. Run cells go to wallCells or cellsToClean.
                    for (wallCell in findWallCandidates(width, height, mapData, cellList, x, y)) {
                        val lineData = traceWallLine(width, height, mapData, cellList, wallCell)
                        wallCells.addAll(lineData.first)
                        cellsToClean.addAll(lineData.second)
                    }
                }
            }

            val cleanSet = cellsToClean.toSet()
            val wallSet = wallCells.toSet()
            val directions = arrayListOf(
                0 to -1,
                -1 to 0, 1 to 0,
                0 to 1
            )

            // Checks read the unmodified cellList, so resetting one point never changes the
            // outcome for another.
            for (point in cleanSet) {
                var hasReachableNeighbor = false
                for ((dx, dy) in directions) {
                    val neighborX = point.x + dx
                    val neighborY = point.y + dy
                    if (neighborX < 0 || neighborX >= width || neighborY < 0 || neighborY >= height) {
                        continue
                    }
                    val neighborPoint = GridPoint(neighborX, neighborY)
                    val neighborCell = mapData.getCell(cellList, neighborY * width + neighborX)
                    val wallCode = neighborCell.code and 0b111
                    val isReachableWall = wallCode == 7
                    // A neighbour supports the point only if it has code 7 and was found by no
                    // trace, being in neither set.
                    if (!isReachableWall || neighborPoint in cleanSet || neighborPoint in wallSet) {
                        continue
                    }
                    hasReachableNeighbor = true
                }

                if (!hasReachableNeighbor) {
                    mapData.setCell(backupCells, point.y * width + point.x, UNKNOWN)
                }
            }

            return backupCells
        }

        /**
         * True when no in-bounds 8-neighbour has low three bits 1, 2 or 4.
         */
        private fun hasNoWallNeighbor(
            width: Int,
            height: Int,
            mapData: MapData,
            cellList: List<CellType>,
            x: Int,
            y: Int
        ): Boolean {
            val directions = arrayOf(
                -1 to -1, 0 to -1, 1 to -1,
                -1 to 0,            1 to 0,
                -1 to 1,  0 to 1,  1 to 1
            )

            for ((dx, dy) in directions) {
                val neighborX = x + dx
                val neighborY = y + dy
                if (neighborX < 0 || neighborX >= width || neighborY < 0 || neighborY >= height) {
                    continue
                }

                val neighborCell = mapData.getCell(cellList, neighborY * width + neighborX)
                val wallCode = neighborCell.code and 0b111
                if (wallCode == 1 || wallCode == 2 || wallCode == 4) {
                    return false
                }
            }

            return true
        }

        /**
         * Steps by the candidate's offset until it leaves the grid or meets a cell whose low bits
         * are not 7. The offset is never (0, 0), so the loop ends. The start always goes to the
         * first list; later cells go to the second only when they touch no code 1, 2 or 4 cell.
         * Example: candidate (2, 1) with offset (1, 0) visits (3, 1), (4, 1) and so on.
         */
        private fun traceWallLine(
            width: Int,
            height: Int,
            mapData: MapData,
            cellList: List<CellType>,
            wall: Wall
        ): Pair<ArrayList<GridPoint>, ArrayList<GridPoint>> {
            var currentX = wall.x
            var currentY = wall.y
            val (dx, dy) = wall.offset
            val wallPoints = arrayListOf(GridPoint(currentX, currentY))
            val cleanPoints = ArrayList<GridPoint>()

            while (true) {
                currentX += dx
                currentY += dy
                if (currentX < 0 || currentX >= width || currentY < 0 || currentY >= height) {
                    break
                }

                val currentCell = mapData.getCell(cellList, currentY * width + currentX)
                if ((currentCell.code and 0b111) != 7) {
                    break
                }

                if (hasNoWallNeighbor(width, height, mapData, cellList, currentX, currentY)) {
                    cleanPoints.add(GridPoint(currentX, currentY))
                } else {
                    wallPoints.add(GridPoint(currentX, currentY))
                }
            }

            return wallPoints to cleanPoints
        }
    }
}
