// Stand-in for the transcoder library's engine as its pipeline factory reads it: logger, the track
// contexts, the inputs by track type, the output, the codecs, the audio processor and converter,
// and isInterrupted (whether the inputs of a track type are to stop early).
package media.pipeline

import defaults.TrackContexts
import media.stream.MediaTrack
import shared.Codecs
import track.TrackType

open class PipelineEngine(
    val inputs: Inputs,
    val output: Any,
    val codecs: Codecs,
    val audioProcessor: Any?,
    val audioConverter: Any?,
) {
    val logger = Logger()
    val trackContexts = TrackContexts()

    open fun isInterrupted(type: TrackType): Boolean = false

    class Inputs(private val byType: Map<TrackType, List<MediaTrack>>) {
        fun inputsFor(type: TrackType): List<MediaTrack> = byType[type].orEmpty()
    }

    class Logger {
        fun log(level: Int, error: Throwable?, message: String) {}
    }
}
