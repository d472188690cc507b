// Placeholder helper the i.kt hub (CEA reader, kind 9) uses: builds the format and hands it to
// the track output.
package common

import extractor.SampleOutput
import media.TrackFormat
import media.TrackFormatBuilder

object TrackFormats {
    @JvmStatic
    fun output(builder: TrackFormatBuilder, track: SampleOutput) {
        track.format(TrackFormat(builder))
    }
}
