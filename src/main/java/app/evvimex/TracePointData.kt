/*
 * Stores a point in cell units and converts it to and from screen pixels, with a cell's centre
 * half a cell in from its edge. Equality and hashing use only x and y, so frameNumber never tells
 * two points apart.
 */
package app.evvimex

import java.io.Serializable
import kotlin.math.roundToInt

data class TracePointData(
    var x: Float = 0f,
    var y: Float = 0f,
    var frameNumber: Int = 0
) : Serializable {
    /**
     * Inverse of toScreenX and toScreenY: with cellSize 10, screen (25, 15) becomes cell (2.0,
     * 1.0).
     */
    constructor(screenX: Float, screenY: Float, cellSize: Float) : this() {
        val halfCellSize = cellSize / 2
        x = (screenX - halfCellSize) / cellSize
        y = (screenY - halfCellSize) / cellSize
    }

    /**
     * Snaps to the nearest half cell and keeps frameNumber: x 1.3 becomes 2.6, rounds to 3, and
     * ends as 1.5.
     */
    fun roundCoordinates(): TracePointData {
        val scale = 2f
        return TracePointData(
            (x * scale).roundToInt() / scale,
            (y * scale).roundToInt() / scale,
            frameNumber
        )
    }

    fun toScreenX(cellSize: Float) = x * cellSize + cellSize / 2
    fun toScreenY(cellSize: Float) = y * cellSize + cellSize / 2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TracePointData

        if (x != other.x) return false
        if (y != other.y) return false

        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        return result
    }

    override fun toString(): String {
        return "TracePointData(x=$x, y=$y, frameNumber=$frameNumber)"
    }
}
