package videoview

import android.content.Context
import android.view.View
import app.dorrador.bridge.RealtimeBridge
import app.meeting.VideoParticipant
import app.platform.VideoRenderView
import io.flutter.plugin.platform.PlatformView

/**
 * A participant's camera (or, for [isScreenShare], screen share) as a Flutter platform view: the
 * bridge's video view for the participant (one per participant, shared by the platform views that
 * show it), bound to its track when it is made. Disposing the last platform view that shows it
 * drops the view from the bridge's views, if it is still the one kept there, and disposes its
 * renderer.
 */
open class ParticipantVideoView(
    participant: VideoParticipant,
    context: Context,
    isScreenShare: Boolean = false,
) : PlatformView {
    private val key = participant.getId()
    private val videoViews = VideoViews.of(context)
    private val views = if (isScreenShare) videoViews.screenShareViews else videoViews.cameraViews
    private val view: VideoRenderView = videoViews.bridge.getVideoView(key, views, participant, isScreenShare)

    init {
        videoViews.show(view)
    }

    override fun getView(): View = view

    override fun dispose() {
        if (!videoViews.hide(view)) return
        if (views[key] === view) views.remove(key)
        RealtimeBridge.disposeRenderer(view)
    }
}
