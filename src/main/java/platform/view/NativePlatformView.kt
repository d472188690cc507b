package platform.view

import android.content.Context
import android.view.SurfaceView
import android.view.View
import io.flutter.plugin.platform.PlatformView
import player.VideoPlayer

/**
 * A plain Android view as a Flutter platform view: either a surface the player draws into (its
 * surface follows the holder through SurfaceCallbackHandler kind 0), or a view made elsewhere,
 * returned as is.
 */
class NativePlatformView : PlatformView {
    private val view: View

    constructor(context: Context?, player: VideoPlayer) {
        val surfaceView = SurfaceView(context)
        surfaceView.holder.addCallback(SurfaceCallbackHandler(0, player))
        view = surfaceView
    }

    constructor(view: View) {
        this.view = view
    }

    override fun getView(): View = view

    // The player clears its surface when the holder's surface is destroyed; a wrapped view
    // belongs to whoever made it.
    override fun dispose() {}
}
