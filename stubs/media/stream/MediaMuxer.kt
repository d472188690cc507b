// Stand-in for the transcoder library's TrackMap (an Android library, not in the build): one value
// per media type, for the tracks present.
package media.stream

import mediatype.MediaType

interface MediaMuxer {
    fun getTrack(type: MediaType): Any?

    fun getSource(type: MediaType): Any?

    fun hasTrack(type: MediaType): Boolean

    val audioOrNull: Any? get() = if (hasTrack(MediaType.AUDIO)) getTrack(MediaType.AUDIO) else null

    val videoOrNull: Any? get() = if (hasTrack(MediaType.VIDEO)) getTrack(MediaType.VIDEO) else null
}
