// Stand-ins for media3's TS payload-reader API (androidx.media3, Android-only): the section
// reader interface and the track-id generator.
package ts

import extractor.OutputSink
import mediautil.ByteReader
import mediautil.TimeAdjuster

interface SectionReader {
    fun init(timestampAdjuster: TimeAdjuster, output: OutputSink, idGenerator: TrackIds)

    fun consume(data: ByteReader)
}

/** TrackIdGenerator: ids "programNumber/trackId", advanced by generateNewId(). */
class TrackIds @JvmOverloads constructor(
    private val prefix: String,
    private val firstTrackId: Int,
    private val trackIdIncrement: Int = 1,
) {
    @JvmField var trackId: Int = Int.MIN_VALUE
    @JvmField var formatId: String? = null

    fun generateNewId() {
        trackId = if (trackId == Int.MIN_VALUE) firstTrackId else trackId + trackIdIncrement
        formatId = prefix + trackId
    }

    fun checkInitialized() {
        if (trackId == Int.MIN_VALUE) throw IllegalStateException("generateNewId() must be called before retrieving ids.")
    }
}
