package videoview

import android.app.Activity
import android.content.Context
import app.core.Settings
import app.dorrador.bridge.RealtimeBridge
import app.models.VideoScaleType
import app.participant.Participant
import app.participant.VideoViewRegistry
import app.platform.VideoRenderView
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * The video views of one activity's meeting plugin: the bridge's video-view role, whose views are
 * kept (flag set) by participant id, camera views in secondary and screen shares in extra, camera
 * views filling their frame. The participant controller drops a leaving peer's view through it
 * (VideoViewRegistry), and the SDK's platform views find it by the activity they are created in.
 */
class VideoViews(activity: Activity) : VideoViewRegistry {
    val bridge = RealtimeBridge(1).apply {
        primary = Settings(Settings.Owner(activity), VideoScaleType.SCALE_ASPECT_FILL)
        secondary = HashMap<String, VideoRenderView>()
        extra = HashMap<String, VideoRenderView>()
        flag = true
    }

    init {
        synchronized(byActivity) { byActivity[activity] = WeakReference(this) }
    }

    val cameraViews: HashMap<String, VideoRenderView> get() = bridge.secondary as HashMap<String, VideoRenderView>

    val screenShareViews: HashMap<String, VideoRenderView> get() = bridge.extra as HashMap<String, VideoRenderView>

    /** How many platform views show each view: Flutter may create a participant's next view before it disposes the last. */
    private val shown = HashMap<VideoRenderView, Int>()

    fun show(view: VideoRenderView) = synchronized(shown) { shown[view] = (shown[view] ?: 0) + 1 }

    /** True when no platform view shows the view any more. */
    fun hide(view: VideoRenderView): Boolean = synchronized(shown) {
        val left = (shown[view] ?: 1) - 1
        if (left > 0) shown[view] = left else shown.remove(view)
        left <= 0
    }

    override val renderers: MutableMap<String, Any> get() = bridge.secondary as HashMap<String, Any>

    override fun disposeRenderer(view: Any) = RealtimeBridge.disposeRenderer(view as VideoRenderView)

    override fun removeVideoView(participant: Participant) {
        renderers.remove(participant.id)?.let { disposeRenderer(it) }
    }

    // call2 (LeaveRoomContinuation): the camera and the screen-share views alike.
    override fun destroyAllVideoViews() = bridge.destroyAllVideoViews()

    companion object {
        // Weak both ways: the activity's meeting plugin holds its video views, which hold the activity.
        private val byActivity = WeakHashMap<Context, WeakReference<VideoViews>>()

        /** The video views of the activity's meeting plugin; IllegalStateException when it has none. */
        fun of(context: Context): VideoViews =
            synchronized(byActivity) { byActivity[context]?.get() } ?: throw IllegalStateException("No meeting video views for $context")
    }
}
