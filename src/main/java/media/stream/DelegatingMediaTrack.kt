/*
 * Wraps another MediaTrack and forwards every property and call to it unchanged, except isStopped,
 * which also reports true whenever the supplied shouldStop function does. The function runs again
 * on each read of isStopped, so the stop condition can change without touching the wrapped track.
 */
package media.stream

import android.media.MediaFormat
import mediatype.MediaType
import track.MediaChunk
import media.stream.MediaTrack

class DelegatingMediaTrack(
    private val wrapped: MediaTrack,
    private val shouldStop: () -> Boolean,
) : MediaTrack {
    override val samples: DoubleArray
        get() = wrapped.samples
    override val timestampUs: Long
        get() = wrapped.timestampUs
    override val durationUs: Long
        get() = wrapped.durationUs
    override val trackCount: Int
        get() = wrapped.trackCount

    override fun start() {
        wrapped.start()
    }

    override fun release() {
        wrapped.release()
    }

    override val isStopped: Boolean
        get() = shouldStop() || wrapped.isStopped

    override fun getFormat(type: MediaType): MediaFormat?  = wrapped.getFormat(type)

    override val hasMore: Boolean
        get() = wrapped.hasMore

    override fun write(chunk: MediaChunk) {
        wrapped.write(chunk)
    }

    override fun select(type: MediaType) {
        wrapped.select(type)
    }

    override fun isSelected(type: MediaType) = wrapped.isSelected(type)

    override fun deselect(type: MediaType) {
        wrapped.deselect(type)
    }
}
