// Stand-in for the transcoder library's per-track context (one per track type and input index)
// and the engine's map of them.
package defaults

import track.TrackType

class DefaultTrackContext(val index: Int, val owner: TrackContexts, val type: TrackType)

class TrackContexts {
    val contexts = HashMap<Pair<TrackType, Int>, DefaultTrackContext>()
}
