/*
 * Serves byte-string reads directly from several arrays without first joining them. Most readers
 * ask SegmentSearch.segmentIndex for the segment that holds a start offset, then walk the
 * following segments. For each segment they turn string offsets into array indices: the previous
 * end offset is subtracted and the start index from directories is added. digest, internalArray
 * and hashCode instead walk every segment from the first. Text, Base64, lowercase and toString
 * results are produced by flattening into a new array through internalArray. hashCode caches its
 * result in hash.
 */
package buffer

import buffer.bytes.ByteString
import segments.SegmentSearch
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * A [ByteString] whose bytes are held in several arrays.
 *
 * This implementation of [ByteString] uses two arrays: [segments] and [directories].
 *
 * [directories] has length `2 * segments.size`. `directories[i]` is the offset in this byte
 * string where segment `i` ends, and `directories[segments.size + i]` is the index in
 * `segments[i]` where that segment's data starts. The last end offset is the total size of
 * the byte string.
 */
class SegmentedByteString internal constructor(
  /** The arrays holding this byte string's data, in order. See the documentation on this class
   * for details.
   */
  @Transient @JvmField val segments: Array<ByteArray>,
  /** Holds the end offset of each segment within this byte string, followed by the start index
   * of each segment's data within its array in [segments]. See the documentation on this class
   * for details.
   */
  @Transient @JvmField val directories: IntArray
) : ByteString(ByteString.EMPTY.data) {

  /**
   * The superclass is given the empty string's data, so this override and the others that follow
   * read from segments and directories instead.
   */
  @Throws(NoSuchAlgorithmException::class)
  override fun digest(algorithm: String): ByteString {
    val digest = MessageDigest.getInstance(algorithm)
    var pos = 0
    for (i in segments.indices) {
      val segmentPos = directories[segments.size + i]
      val nextSegmentOffset = directories[i]
      // The length passed is the segment's end offset minus the previous end. With directories [3,
      // 7, 2, 0], segment 0 feeds bytes 2..4 of its array (3 bytes), and segment 1 feeds bytes
      // 0..3 (4 bytes).
      digest.update(segments[i], segmentPos, nextSegmentOffset - pos)
      pos = nextSegmentOffset
    }
    return ByteString(digest.digest())
  }

  /**
   * Builds a fresh contiguous copy on every call. Each segment's slice is appended at dstPos, so
   * the result has exactly size() bytes.
   */
  override fun internalArray(): ByteArray {
    val result = ByteArray(size())
    var dstPos = 0
    var pos = 0
    val segmentsSize = segments.size
    for (s in 0 until segmentsSize) {
      val segmentOffset = directories[segmentsSize + s]
      val nextSegmentOffset = directories[s]
      val segmentSize = nextSegmentOffset - pos
      segments[s].copyInto(result, dstPos, segmentOffset, segmentOffset + segmentSize)
      dstPos += segmentSize
      pos = nextSegmentOffset
    }
    return result
  }

  /**
   * The arrays are wrapped in Segment objects marked as shared rather than copied, and each
   * wrapper is linked at the tail of the buffer's circular list.
   */
  override fun write(buffer: PipControlReceiver, byteCount: Int) {
    var pos = 0
    var s = SegmentSearch.segmentIndex(this, 0)
    while (pos < byteCount) {
      val segmentOffset = if (s == 0) 0 else directories[s - 1]
      val segmentSize = directories[s] - segmentOffset
      val segmentPos = directories[segments.size + s]

      // count stops at whichever comes first, the segment's end or byteCount. With directories [3,
      // 7, 2, 0] and byteCount 5, the first pass takes 3 bytes from index 2, and the second takes
      // 2 bytes from index 0.
      val count = minOf(byteCount, segmentOffset + segmentSize) - pos
      val copyFromPos = pos - segmentOffset + segmentPos
      val arr = segments[s]
      val slice = Segment(arr, copyFromPos, copyFromPos + count, isSegmentShared = true, isOwnerWrapped = false)

      buffer.head
        .let {

          // An empty buffer gets a one-element ring whose prev and next point to the slice itself.
          // Otherwise the slice is pushed after the current tail, which is head.prev.
          if (it == null) {
            slice.prev = slice
            slice.next = slice
            buffer.head = slice
          } else {
            val tail = it.prev!!
            tail.push(slice)
          }
        }

      pos += count
      s++
    }
    // The buffer's size grows by the full byteCount once, after all slices are linked.
    buffer.size += byteCount
  }

  override fun copyInto(pos: Int, targetOffset: Int, byteCount: Int, target: ByteArray) {
    var pos = pos
    var targetOffset = targetOffset
    // Both the source range and the target range are checked before any byte is written.
    Util.checkOffsetAndCount(size().toLong(), pos.toLong(), byteCount.toLong())
    Util.checkOffsetAndCount(target.size.toLong(), targetOffset.toLong(), byteCount.toLong())

    val segmentCount = byteCount + pos
    var s = SegmentSearch.segmentIndex(this, pos)

    while (pos < segmentCount) {
      val segmentOffset = if (s == 0) 0 else directories[s - 1]
      val segmentSize = directories[s] - segmentOffset
      val segmentPos = directories[segments.size + s]

      // This converts a string offset into an array index. If the search yields segment 1 for pos
      // 5 with directories [3, 7, 2, 0], the copy starts at index 5 + (0 - 3) = 2 of segments[1].
      val copyFromPos = pos + (segmentPos - segmentOffset)
      val byteCountFromOffset = minOf(segmentCount, segmentOffset + segmentSize) - pos
      segments[s].copyInto(target, targetOffset, copyFromPos, copyFromPos + byteCountFromOffset)

      targetOffset += byteCountFromOffset
      pos += byteCountFromOffset
      s++
    }
  }

  override fun getByte(pos: Int): Byte {
    // The bounds check uses the total size, the last end offset. For pos 1 with directories [3, 7,
    // 2, 0] in segment 0, the byte read is segments[0][1 - 0 + 2], which is index 3.
    Util.checkOffsetAndCount(directories[segments.size - 1].toLong(), pos.toLong(), 1L)
    val s = SegmentSearch.segmentIndex(this, pos)
    val segmentOffset = if (s == 0) 0 else directories[s - 1]
    val segmentPos = directories[segments.size + s]
    return segments[s][pos - segmentOffset + segmentPos]
  }

  /**
   * The last end offset equals the total length.
   */
  override fun size(): Int = directories[segments.size - 1]

  /**
   * Each of these flattens into a new array first, so they cost a full copy per call.
   */
  override fun base64(): String = ByteString(internalArray()).base64()

  override fun utf8(): String = ByteString(internalArray()).utf8()

  override fun toAsciiLowercase(): ByteString = ByteString(internalArray()).toAsciiLowercase()

  override fun equals(other: Any?): Boolean {
    return if (other === this) {
      // Equality requires the same size and the same content. Content is checked by comparing all
      // size() bytes through startsWith, which accepts any ByteString type.
      true
    } else other is ByteString && other.size() == size() && startsWith(size(), other)
  }

  override fun toByteArray(): ByteArray = internalArray()

  override fun toString(): String {
    return ByteString(internalArray()).toString()
  }

  override fun rangeEquals(
    offset: Int,
    otherOffset: Int,
    byteCount: Int,
    other: ByteArray
  ): Boolean {
    // Out-of-range offsets or counts return false instead of throwing.
    if (offset < 0 || offset > size() - byteCount ||
      otherOffset < 0 || otherOffset > other.size - byteCount
    ) {
      return false
    }
    var offset = offset
    var otherOffset = otherOffset

    val segmentCount = offset + byteCount
    var s = SegmentSearch.segmentIndex(this, offset)
    while (offset < segmentCount) {
      val segmentOffset = if (s == 0) 0 else directories[s - 1]
      val segmentSize = directories[s] - segmentOffset
      val segmentPos = directories[segments.size + s]

      val copyFromPos = offset + (segmentPos - segmentOffset)
      val byteCountFromOffset = minOf(segmentCount, segmentOffset + segmentSize) - offset
      if (!Util.arrayRangeEquals(
        copyFromPos, otherOffset, byteCountFromOffset, segments[s], other
      )) {
        return false
      }

      otherOffset += byteCountFromOffset
      offset += byteCountFromOffset
      s++
    }

    return true
  }

  override fun hashCode(): Int {
    // A cached value of 0 means the hash has not been computed yet. A string whose hash really is
    // 0 is therefore recomputed on every call.
    var result = hash
    if (result != 0) return result

    result = 1
    var pos = 0
    for (s in segments.indices) {
      val segmentOffset = directories[segments.size + s]
      val nextSegmentOffset = directories[s]
      val data = segments[s]
      var i = segmentOffset
      // The loop covers this segment's bytes from its start index. Each byte is folded in with the
      // polynomial result * 31 + byte, starting from 1.
      val limit = segmentOffset + (nextSegmentOffset - pos)
      while (i < limit) {
        result *= 31
        result += data[i]
        i++
      }
      pos = nextSegmentOffset
    }
    hash = result
    return result
  }

  /** Compares the first [byteCount] bytes of this byte string with those of [prefix]. */
  override fun startsWith(byteCount: Int, prefix: ByteString): Boolean {
    // This returns false when byteCount exceeds this string's size. Each pass then asks prefix to
    // compare its bytes at otherOffset with the matching span of the current segment array.
    if (size() - byteCount < 0) return false
    var pos = 0
    var otherOffset = 0
    var s = SegmentSearch.segmentIndex(this, 0)
    while (pos < byteCount) {
      val segmentOffset = if (s == 0) 0 else directories[s - 1]
      val segmentSize = directories[s] - segmentOffset
      val segmentPos = directories[segments.size + s]

      val copyFromPos = pos + (segmentPos - segmentOffset)
      val count = minOf(byteCount, segmentOffset + segmentSize) - pos
      if (!prefix.rangeEquals(
        otherOffset, copyFromPos, count, segments[s])
        ) {
        return false
      }

      otherOffset += count
      pos += count
      s++
    }

    return true
  }

}
