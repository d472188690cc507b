/*
 * Checks which VideoStabilizationMode values VideoStabilizationFeature reports as supported when
 * the request offers preview stabilization only, and that PREVIEW is unsupported for a default
 * request.
 */
package app.camera.feature

import app.camera.settings.VideoStabilizationMode
import app.media.compat.CameraCapabilities
import app.pigeon.PigeonPendingRequest
import org.junit.Assert.assertEquals
import org.junit.Test

// Each stabilization mode asks the camera only for the support it needs.
class VideoStabilizationFeatureTest {
    @Test
    fun eachModeNeedsOnlyItsOwnSupport() {
        val previewOnly = PigeonPendingRequest(previewStabilization = true, videoStabilization = false)
        val supported = VideoStabilizationMode.values().map {
            VideoStabilizationFeature(it).isSupported(CameraCapabilities(), previewOnly)
        }
        // The results follow the enum's declaration order; with only preview stabilization
        // offered, the third mode is the only unsupported one.
        assertEquals(listOf(true, true, false, true), supported)
        assertEquals(false, VideoStabilizationFeature(VideoStabilizationMode.PREVIEW).isSupported(CameraCapabilities(), PigeonPendingRequest()))
    }
}
