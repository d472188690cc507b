// Stand-in for the transcoder library's DataSource (an Android library, not in the build): a
// source of encoded samples per media type.
package media.stream

import android.media.MediaFormat
import mediatype.MediaType
import track.MediaChunk

interface MediaTrack {
    val samples: DoubleArray
    val timestampUs: Long
    val durationUs: Long
    val trackCount: Int
    val isStopped: Boolean
    val hasMore: Boolean

    fun start()

    fun release()

    fun getFormat(type: MediaType): MediaFormat?

    fun write(chunk: MediaChunk)

    fun select(type: MediaType)

    fun isSelected(type: MediaType): Boolean

    fun deselect(type: MediaType)
}
