/*
 * Holds a trace point in cell units together with its frame number. Centimetre input is shifted by
 * half a cell and divided by the resolution, and the screen methods map a point back to the pixel
 * center of its cell. Equality and hashing use only x and y.
 */
package evvimex

import java.io.Serializable
import kotlin.math.roundToInt

/**
 * 軌跡のポイントデータ（cm 単位の座標をセル単位に変換して保持）
 */
data class TracePointData(
    var x: Float = 0f,
    var y: Float = 0f,
    var frameNumber: Int = 0
) : Serializable {

    // コンストラクタ
    public constructor(x_cm: Float, y_cm: Float, resolution_cm: Float) : this() {
        // 座標系の変更を行う
        this.x = (x_cm - (resolution_cm / 2)) / resolution_cm
        // Example: y_cm 25 with resolution 5 gives (25 - 2.5) / 5 = 4.5.
        this.y = (y_cm - (resolution_cm / 2)) / resolution_cm
    }

    /**
     * Rounds to the nearest half cell. For example, 4.3 doubles to 8.6, rounds to 9 and halves to
     * 4.5.
     */
    fun roundToHalfGrid(): TracePointData {
        return TracePointData(
            x = x.times(2.0f).roundToInt().toFloat() / 2.0f,
            y = y.times(2.0f).roundToInt().toFloat() / 2.0f,
            frameNumber = frameNumber
        )
    }

    fun toScreenX(cellSize: Float): Float {
        // Example: x 4 with cellSize 10 gives 45, the center of the fifth cell.
        return x * cellSize + cellSize / 2
    }

    fun toScreenY(cellSize: Float): Float {
        return y * cellSize + cellSize / 2
    }

    /**
     * frameNumber is ignored, so points at the same position from different frames are equal.
     */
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
}
