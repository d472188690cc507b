/*
 * Runs getVideoStream, switchCamera, the microphone continuation and the capture config against
 * DeviceMediaUtils over a Robolectric activity, with cameras registered through
 * AppContext.initialize. Each camera test first calls cameras() to choose the enumerator. It then
 * checks the track's capturer format, its frames, or whether the stream was kept. After each test,
 * release disposes the video track and clears the shared log buffer, so no test sees another's
 * state.
 */
package app.call2

import app.log.BatchLogger
import app.platform.DeviceMediaUtils
import app.plugin3.AppContext
import app.plugin3.CaptureConfig
import app.plugin3.CaptureConfigHolder
import app.plugin3.CaptureConstraints
import app.plugin3.CameraFacing as CaptureFacing
import app.plugin3.CapturedVideoTrack
import app.plugin3.ConstraintValue
import app.plugin3.MediaKind
import dorrador.org.webrtc.Camera2Enumerator
import dorrador.org.webrtc.CameraEnumerator
import dorrador.org.webrtc.EglBase
import dorrador.org.webrtc.SolidColorBuffer
import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The getUserMedia jobs over the camera stand-in: the microphone's and the camera's streams, the camera request's defaults. */
@RunWith(RobolectricTestRunner::class)
class GetUserMediaTest {
    /**
     * An EGL object with an empty context, which is all AppContext.initialize is given here.
     */
    private val egl = object : EglBase { override val eglBaseContext = object : EglBase.Context {} }
    private val media = DeviceMediaUtils(Robolectric.buildActivity(Activity::class.java).get())

    /**
     * Initializing again with another enumerator changes which camera names later requests can
     * find; the missing-camera test does this mid-run.
     */
    private fun cameras(enumerator: CameraEnumerator = Camera2Enumerator()) =
        AppContext.initialize(RuntimeEnvironment.getApplication(), egl, enumerator)

    @After
    fun release() {
        (media.videoTrack as? CapturedVideoTrack)?.dispose()
        BatchLogger.buffer.clear()
    }

    /**
     * Collects the color of each frame the track delivers; each camera's frames carry a
     * SolidColorBuffer of its own color.
     */
    private fun colorsOf(track: CapturedVideoTrack): MutableList<Int> = ArrayList<Int>().also { colors ->
        track.track.addSink { colors += (it.getBuffer() as SolidColorBuffer).color }
    }

    @Test
    fun theCameraStreamFacesTheUserAt640x480AndSwitchingMovesItAndTogglesTheFacing() = runBlocking {
        cameras()
        getVideoStream(media)
        val track = media.videoTrack as CapturedVideoTrack
        assertEquals(MediaKind.Video, track.kind)
        assertEquals(Camera2Enumerator.FRONT, track.source.capturer!!.format.deviceName)
        assertEquals(640, track.source.capturer!!.format.width)
        val colors = colorsOf(track)
        // Switching moves the same track to the back camera, so the sink sees exactly one
        // back-camera frame. It also clears initialized.
        switchCamera(media, Camera2Enumerator.BACK)
        assertEquals(listOf(Camera2Enumerator.BACK_COLOR), colors)
        assertFalse(media.initialized)
    }

    @Test
    fun aCameraRequestAfterASwitchFacesTheEnvironment() = runBlocking {
        cameras()
        // initialized set to false, as a switch leaves it, makes the next request use the back
        // camera.
        media.initialized = false
        getVideoStream(media)
        assertEquals(Camera2Enumerator.BACK, (media.videoTrack as CapturedVideoTrack).source.capturer!!.format.deviceName)
    }

    @Test
    fun theMicrophoneStreamHoldsOneAudioTrack() = runBlocking {
        media.audioStreamContinuation()
        assertEquals(listOf(MediaKind.Audio), media.audioStream!!.tracks.map { it.kind })
        assertNull(media.videoStream)
    }

    @Test
    fun aCameraThatCannotBeFoundKeepsThePreviousStream() = runBlocking {
        val backOnly = object : CameraEnumerator by Camera2Enumerator() {
            override val deviceNames = arrayOf(Camera2Enumerator.BACK)
        }
        // With only a back camera, the front-camera request finds nothing and no stream is set.
        cameras(backOnly)
        getVideoStream(media)
        assertNull(media.videoStream)
        cameras()
        getVideoStream(media)
        val first = media.videoStream
        cameras(backOnly)
        // With initialized true the request again asks for the front camera, which backOnly lacks,
        // so the stream from the full enumerator is kept.
        media.initialized = true
        getVideoStream(media)
        assertSame(first, media.videoStream)
    }

    @Test
    fun theRequestDefaultsOverwriteEarlierSizesAndKeepNothingElse() {
        val holder = CaptureConfigHolder(CaptureConfig(CaptureConstraints(null, ConstraintValue(1280), ConstraintValue(720), ConstraintValue(15.0))))
        media.config(holder)
        assertEquals(CaptureConstraints(ConstraintValue(CaptureFacing.User), ConstraintValue(640), ConstraintValue(480), ConstraintValue(30.0)),
            holder.config.overrides)
        // Each videoTrackContinuation call yields a new track with its own id.
        assertNotEquals(runBlocking { videoTrackContinuation().track!!.id() }, runBlocking { videoTrackContinuation().track!!.id() })
    }
}
