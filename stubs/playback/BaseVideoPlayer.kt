// Stand-in for media3's BasePlayer (Android-only library): seekTo(mediaItemIndex, positionMs,
// isRepeatingCurrentItem).
package playback

abstract class BaseVideoPlayer {
    abstract fun seekTo(mediaItemIndex: Int, positionMs: Long, isRepeatingCurrentItem: Boolean)
}
