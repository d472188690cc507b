/*
 * Builds a camera quirk table through MultiTaskInvoker kind 28 over metadata that answers from a
 * map, with Robolectric's build set to one manufacturer and model. It checks which quirks the
 * table holds for a legacy and a full hardware level, and that kind 27 gives an empty list for the
 * camcorder quirk. Replacing the value at N.s0_2.c.a with one that answers false, or passing no
 * metadata, makes N.u0_2.d return "". A second test runs kind 8 over a SocketController and waits
 * until the meeting server's peer holds a session other than the first. The replaced value is
 * shared between tests, so teardown restores it.
 */
package app.dispatch

import android.hardware.camera2.CameraCharacteristics
import androidx.camera.camera2.compat.quirk.AeFpsRangeLegacyQuirk
import androidx.camera.camera2.compat.quirk.CamcorderProfileResolutionQuirk
import androidx.camera.camera2.compat.quirk.CloseCaptureSessionOnVideoQuirk
import androidx.camera.camera2.compat.quirk.PreviewDelayWhenVideoCaptureIsBoundQuirk
import androidx.camera.camera2.compat.quirk.YuvImageOnePixelShiftQuirk
import app.log.BatchLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowBuild
import socket.SocketService
import socketcontrol.SocketController

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MultiTaskInvokerTest {

    /**
     * A fresh N.r0_2 goes back in place, so the override set in the quirk test cannot reach the
     * next test. Then the shared log buffer is cleared after a short pause.
     */
    @After
    fun clearLogs() {
        N.s0_2.c.a.value = N.r0_2()
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    /** Camera metadata whose characteristics answer from a map. */
    private class Metadata(private val values: Map<CameraCharacteristics.Key<*>, Any?>) : B.f0_2(null) {
        @Suppress("UNCHECKED_CAST")
        override fun <T> c(key: CameraCharacteristics.Key<T>): T? = values[key] as T?
    }

    /**
     * The metadata, which may be null, is passed through as given, and the result must be an
     * N.u0_2 or the cast fails.
     */
    private fun quirks(metadata: A.t_2?) = MultiTaskInvoker(28, u.a_2(metadata, u.b_2(null)))() as N.u0_2

    @Test
    fun quirkTableFollowsDeviceHardwareLevelAndSettings() {
        // Manufacturer and model are set before any table is built; the full-level table below
        // still holds the one-pixel-shift quirk, so that quirk follows the device.
        ShadowBuild.setManufacturer("motorola")
        ShadowBuild.setModel("MotoG3")
        val legacy = Metadata(mapOf(
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL to CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY,
            CameraCharacteristics.LENS_FACING to CameraCharacteristics.LENS_FACING_BACK,
        ))
        val table = quirks(legacy)
        assertTrue(table.a(YuvImageOnePixelShiftQuirk::class.java))
        assertTrue(table.a(AeFpsRangeLegacyQuirk::class.java))
        assertTrue(table.a(CloseCaptureSessionOnVideoQuirk::class.java))
        // The legacy camera's resolution quirk reads no sizes from a missing map: an empty list.
        val camcorder = table.b(CamcorderProfileResolutionQuirk::class.java) as CamcorderProfileResolutionQuirk
        // Kind 27 gets the camcorder quirk taken from the table and returns its resolutions, which
        // are none here.
        assertEquals(emptyList<Any>(), MultiTaskInvoker(27, camcorder)())
        assertFalse(table.a(PreviewDelayWhenVideoCaptureIsBoundQuirk::class.java))

        // A full-level camera on the same device drops the legacy quirks, keeps the device ones.
        val full = quirks(Metadata(mapOf(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL to CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)))
        // Moving from legacy to full level drops the legacy FPS-range quirk.
        assertFalse(full.a(AeFpsRangeLegacyQuirk::class.java))
        assertTrue(full.a(YuvImageOnePixelShiftQuirk::class.java))

        // Settings that turn every quirk off, and missing metadata, both give an empty table.
        N.s0_2.c.a.value = object : N.r0_2() {
            override fun a(quirk: Class<*>, enabledOnDevice: Boolean) = false
        }
        assertEquals("", N.u0_2.d(quirks(legacy)))
        // The default is restored before the null case, so that empty result comes only from the
        // missing metadata.
        N.s0_2.c.a.value = N.r0_2()
        assertEquals("", N.u0_2.d(quirks(null)))
    }

    /** Kind 8 closes the controller's socket and opens a new session on the meeting server. */
    @Test
    fun reconnectOpensANewSocketSession() {
        // This test starts and stops its own server inside try/finally, separate from the other
        // test.
        val server = MeetingServer.start().also { it.useForNetwork() }
        // A SupervisorJob keeps one failing child from cancelling the rest; the scope is cancelled
        // in finally.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val meeting = server.createMeeting("Standup")
        val token = server.addParticipant(meeting.id, "Ada")
        val peer = server.peerOf(token)!!
        val service = SocketService("socket-edge.test", peer.id, meeting.id, token)
        try {
            runBlocking { service.connect() }
            // Waits until the server's peer has a session from the first connect.
            val first = waitFor { peer.session }
            MultiTaskInvoker(8, SocketController(service, scope))()
            // Only a session that is a different object from the first counts as the new one.
            val second = waitFor { peer.session?.takeIf { it !== first } }
            assertNotNull(second)
        } finally {
            runBlocking { service.disconnect() }
            scope.cancel()
            server.stop()
        }
    }

    /**
     * Polls every 50 ms for up to 20 seconds, returns the first non-null value read, and otherwise
     * throws AssertionError.
     */
    private fun <T : Any> waitFor(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
