// Stand-ins for media3's ExtractorOutput and TrackOutput (androidx.media3, Android-only).
package extractor

import media.TrackFormat
import mediautil.ByteReader

/**
 * Unlike media3's ExtractorOutput, which also declares endTracks and seekMap, this stub declares
 * only track.
 */
interface OutputSink {
    fun track(id: Int, type: Int): SampleOutput
}

interface SampleOutput {
    fun format(format: TrackFormat)

    fun sampleData(data: ByteReader, length: Int, sampleDataPart: Int)

    fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?)
}
