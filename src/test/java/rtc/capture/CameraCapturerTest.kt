/*
 * Robolectric tests drive CameraCapturer and ScreenCapturer against a VideoSource and read back
 * what reached it: the frame count, the color of the last solid-color buffer and the negotiated
 * format. Before each test, attach() must register the application, an EGL base and a
 * Camera2Enumerator with AppContext, because every capturer here is built after that setup. Format
 * fields are compared as one list, so a failure shows every field at once.
 */
package rtc.capture

import app.plugin3.AppContext
import app.plugin3.CameraFacing
import app.plugin3.CaptureConstraints
import dorrador.org.webrtc.Camera2Enumerator
import dorrador.org.webrtc.EglBase
import dorrador.org.webrtc.SolidColorBuffer
import dorrador.org.webrtc.VideoSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Capture from the camera stand-in: the chosen device, size and rate, and a switch between cameras.
@RunWith(RobolectricTestRunner::class)
class CameraCapturerTest {
    @Before
    fun attach() {
        // An anonymous EglBase whose context has no members is enough for AppContext.initialize,
        // and nothing in these tests reads from it.
        val egl = object : EglBase { override val eglBaseContext = object : EglBase.Context {} }
        AppContext.initialize(RuntimeEnvironment.getApplication(), egl, Camera2Enumerator())
    }

    /**
     * Frames are told apart by color, so the last frame must exist and hold a SolidColorBuffer;
     * otherwise the !! or the cast throws and the test fails.
     */
    private fun color(source: VideoSource) = (source.lastFrame!!.getBuffer() as SolidColorBuffer).color

    @Test
    fun capturesFromTheRequestedCameraAndSwitchesToTheOther() {
        val source = VideoSource()
        // 60 fps is beyond the cameras' 15..30 range and 1300x700 is nearest to 1280x720.
        val capturer = CameraCapturer(CaptureConstraints(CameraFacing.Environment, 1300, 700, 60.0), source)
        // After start the source holds exactly one frame, and that frame's color shows which
        // camera opened.
        capturer.start()
        assertEquals(1, source.framesCaptured)
        assertEquals(Camera2Enumerator.BACK_COLOR, color(source))
        val format = capturer.format
        // The expected row is in the order deviceName, facing, frameRate, height, width, which
        // matches the list built below: the back device, Environment facing, 30.0 fps, 720 high
        // and 1280 wide.
        assertEquals(listOf<Any?>(Camera2Enumerator.BACK, CameraFacing.Environment, 30.0, 720, 1280),
            listOf(format.deviceName, format.facing, format.frameRate, format.height, format.width))

        // switchCamera suspends, so runBlocking waits for it to finish before the color and format
        // are checked.
        runBlocking { capturer.switchCamera(Camera2Enumerator.FRONT) }
        assertEquals(Camera2Enumerator.FRONT_COLOR, color(source))
        assertEquals(Camera2Enumerator.FRONT to CameraFacing.User, capturer.format.deviceName to capturer.format.facing)

        // An unknown camera fails the switch and leaves the front camera recorded.
        try {
            runBlocking { capturer.switchCamera("9") }
            fail("switched to an unknown camera")
        } catch (e: IllegalStateException) {
            // Only the prefix of the message is fixed; the rest of the failure text is not
            // asserted.
            assertTrue(e.message!!.startsWith("Switch camera failed: "))
        }
        assertEquals(Camera2Enumerator.FRONT, capturer.format.deviceName)
        try {
            // A capturer that has switched cameras and failed a switch still counts as started, so
            // a second start throws.
            capturer.start()
            fail("started twice")
        } catch (e: IllegalStateException) {
            assertEquals("Video capturer already started", e.message)
        }
    }

    @Test
    fun unsetConstraintsOpenTheFrontCameraAtVgaAndThirtyFps() {
        // With every constraint null, the test expects the front device with User facing at
        // 640x480 and 30 fps.
        val capturer = CameraCapturer(CaptureConstraints(null, null, null, null), VideoSource())
        capturer.start()
        val format = capturer.format
        assertEquals(listOf<Any?>(Camera2Enumerator.FRONT, CameraFacing.User, 30.0, 480, 640),
            listOf(format.deviceName, format.facing, format.frameRate, format.height, format.width))
    }

    @Test
    fun theScreenIsCapturedWholeAtThirtyFpsOnceThePermissionResultIsHeld() {
        // ScreenCapturer needs a permission result in IntentHolder before start. An empty Intent
        // is enough here, and it is set back to null at the end so that later tests begin without
        // one.
        app.bridge.IntentHolder.intent = android.content.Intent()
        val source = VideoSource(true)
        val capturer = ScreenCapturer(source)
        capturer.start()
        val display = RuntimeEnvironment.getApplication().resources.displayMetrics
        // The expected size is the full display in pixels, taken from the application's display
        // metrics, so the capture is not scaled.
        assertEquals(listOf<Any?>(30.0, display.heightPixels, display.widthPixels), listOf(capturer.format.frameRate, capturer.format.height, capturer.format.width))
        assertTrue(source.capturing)
        app.bridge.IntentHolder.intent = null
    }
}
