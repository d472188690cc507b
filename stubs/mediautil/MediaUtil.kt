// Stand-ins for media3's utilities (androidx.media3, Android-only) by the placeholder names the
// i.kt hub uses: Util.binarySearchCeil, ParsableByteArray, Assertions and TimestampAdjuster.
package mediautil

object ArrayUtil {
    /** The index of the first element >= value (or > value unless inclusive), or size when none is. */
    @JvmStatic
    fun searchCeil(array: LongArray, value: Long, inclusive: Boolean): Int {
        var index = java.util.Arrays.binarySearch(array, value)
        if (index < 0) {
            index = index.inv()
        } else {
            while (index < array.size - 1 && array[index + 1] == value) index++
            if (!inclusive) index++
            else while (index > 0 && array[index - 1] == value) index--
        }
        return index
    }
}

class ByteReader(@JvmField val data: ByteArray, @JvmField var position: Int = 0, @JvmField var limit: Int = data.size) {
    fun bytesLeft(): Int = limit - position
}

object Checks {
    @JvmStatic
    fun <T> checkStateNotNull(value: T?): T = value ?: throw IllegalStateException()

    @JvmStatic
    fun checkArgument(condition: Boolean) {
        if (!condition) throw IllegalArgumentException()
    }

    @JvmStatic
    fun checkCondition(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}

/** TimestampAdjuster's fields: the last adjusted timestamp and the offset, C.TIME_UNSET when unknown. */
class TimeAdjuster(@JvmField var firstSampleTimestampUs: Long) {
    @JvmField var lastTimestamp: Long = -9223372036854775807L
    @JvmField var timestampOffset: Long = -9223372036854775807L

    @Synchronized
    fun getFirstSampleTimestamp(): Long =
        if (firstSampleTimestampUs == Long.MAX_VALUE || firstSampleTimestampUs == Long.MAX_VALUE - 1) -9223372036854775807L
        else firstSampleTimestampUs
}
