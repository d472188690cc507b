// Stand-in for the transcoder library's data-source Chunk (an Android library, not in the build):
// one encoded sample read from a track.
package track

import java.nio.ByteBuffer

class MediaChunk {
    @JvmField
    var buffer: ByteBuffer? = null

    @JvmField
    var keyframe = false

    @JvmField
    var timeUs = 0L
}
