// Stand-in for media3's ExoPlayerImpl (Android-only library), with only the members the tree
// calls: the output surface, the current item index and seeking; it plays nothing.
package player

import android.view.Surface
import playback.BaseVideoPlayer

open class VideoPlayerImpl : BaseVideoPlayer(), VideoPlayer {
    private var surface: Surface? = null
    private var itemIndex: Int = 0
    private var position: Long = 0

    fun setVideoSurface(surface: Surface?) {
        this.surface = surface
    }

    fun getCurrentMediaItemIndex(): Int = itemIndex

    override fun seekTo(mediaItemIndex: Int, positionMs: Long, isRepeatingCurrentItem: Boolean) {
        itemIndex = mediaItemIndex
        position = positionMs
    }
}
