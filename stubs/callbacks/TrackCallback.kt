// Stand-in for the transcoder library's interrupt check of one input (kind 1: whether the engine
// stops the inputs of the track type).
package callbacks

import media.pipeline.PipelineEngine
import track.TrackType

class TrackCallback(private val kind: Int, private val engine: PipelineEngine, private val type: TrackType) : () -> Boolean {
    override fun invoke(): Boolean = engine.isInterrupted(type)
}
