// Stand-ins for the transcoder library's codec steps: decode (DEFAULTS = its default options),
// the decoded frame hand-off, encode; IndexedSources = one input's index among its track's inputs.
package transcode

import android.media.MediaFormat
import defaults.DefaultTrackContext
import media.stream.MediaTrack
import pipelines.Step
import shared.Codecs
import track.TrackType

class DecoderStep(val format: MediaFormat) : Step {
    companion object {
        @JvmField
        val DEFAULTS: Map<String, Any> = emptyMap()
    }
}

class DecodedFrameStep(val type: TrackType, val context: DefaultTrackContext) : Step

class EncoderStep(val codecs: Codecs, val type: TrackType) : Step

class IndexedSources(val index: Int, val inputs: List<MediaTrack>)
