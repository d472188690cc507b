package segments

import buffer.SegmentedByteString

object SegmentSearch {
    /**
     * The index of the segment of [bytes] that holds byte [pos]: the first segment whose end
     * offset is above pos.
     */
    fun segmentIndex(bytes: SegmentedByteString, pos: Int): Int {
        val i = java.util.Arrays.binarySearch(bytes.directories, 0, bytes.segments.size, pos + 1)
        return if (i >= 0) i else i.inv()
    }
}
