/*
 * Inflates a VideoRenderView layout by resource id and attaches its SurfaceViewRenderer. Setting a
 * second track moves the renderer's sink from the old track to the new one. Running
 * DisposeVideoViewTask then removes the sink, deactivates the view and releases the renderer.
 */
package app.platform

import android.view.View
import app.coroutines.TaskRunner
import app.coroutines.context.NoContext
import app.plugin3.MediaTrack
import app.webrtc.WebRtcEngine
import dorrador.org.webrtc.SurfaceViewRenderer
import dorrador.org.webrtc.VideoTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The video view's layout by its numeric ids, its track's sink, and disposal. */
@RunWith(RobolectricTestRunner::class)
class VideoRenderViewTest {
    @Test
    fun inflatedRendererFollowsTheTrackAndIsReleasedOnDispose() {
        val context = RuntimeEnvironment.getApplication()
        val view = VideoRenderView(context)
        View.inflate(context, 2131492939, view)
        val renderer = view.findViewById<SurfaceViewRenderer>(2131296498)!!
        assertNotNull(renderer)
        view.renderer = renderer
        // The renderer is initialised on the shared EGL context before any track is set.
        renderer.init(WebRtcEngine.getEglBase().eglBaseContext, null)
        view.isActive = true

        val first = VideoTrack("cam-1")
        val second = VideoTrack("cam-2")
        view.setTrack(MediaTrack(first))
        view.setTrack(MediaTrack(second))
        // Setting the second track detached the renderer from the first.
        assertTrue(first.sinks().isEmpty())
        assertEquals(listOf(renderer), second.sinks())

        // TaskRunner.await runs the dispose task to completion before the asserts read its
        // effects.
        TaskRunner.await(NoContext.INSTANCE, DisposeVideoViewTask(view, null))
        assertTrue(second.sinks().isEmpty())
        assertFalse(view.isActive)
        assertFalse(renderer.initialized)
    }
}
