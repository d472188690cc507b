/*
 * Drives BarcodeImageAnalyzer with synthetic Y-only frames that carry a drawn Code 39 barcode, and
 * checks what reaches a BarcodeSession's callbacks. Each test builds a session whose result
 * callback records the codes and the reported picture size, and whose error callback records
 * messages. It feeds frames through analyze, then idles Robolectric's main looper, because results
 * are delivered there. The tests cover decoding with rotation, the busy window that drops frames
 * in normal mode, conditioning frames for low contrast, scanner errors, and frames without an
 * image.
 */
package app.barcode

import android.graphics.ImageFormat
import android.media.Image
import android.os.Looper
import camera.BoundCamera
import camera.CapturedFrame
import camerainfo.CameraInfoAdapter
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import scanning.DetectionMode

@RunWith(RobolectricTestRunner::class)
class BarcodeImageAnalyzerTest {
    /** A camera frame holding only its Y plane. */
    private class YImage(private val w: Int, private val h: Int, private val y: ByteArray) : Image() {
        /**
         * Set only by close, so a test can check that the analyzer released the frame.
         */
        var closed = false
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        /**
         * A single plane whose row stride equals the width and whose pixel stride is 1, so byte y
         * * w + x is the pixel at (x, y).
         */
        override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
            override fun getRowStride() = w
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
        })
        override fun close() { closed = true }
    }

    // Code 39 elements (bar, space, ... bar), w = wide; '*' starts and stops the code.
    private val code39 = mapOf('*' to "nwnnwnwnn", 'A' to "wnnnnwnnw", '1' to "wnnwnnnnw")

    /** "*A1*" drawn as vertical bars (2 px narrow, 5 px wide) in [dark] on [light]. */
    private fun drawnCode(dark: Int = 0, light: Int = 255): YImage {
        // Each character adds its nine element widths plus a 2 px gap, so widths holds 10 entries
        // per character. Every character here has three wide elements: 3 * 5 + 6 * 2 + 2 = 29 px
        // each, 116 px for all four.
        val widths = ArrayList<Int>()
        for (c in "*A1*") {
            code39.getValue(c).forEach { widths.add(if (it == 'w') 5 else 2) }
            widths.add(2) // gap between characters
        }
        // 40 px of light margin, 20 on each side because drawing starts at x = 20: w = 156, and
        // the code ends at x = 136.
        val w = widths.sum() + 40
        val h = 16
        val row = IntArray(w) { light }
        var x = 20
        // Within each 10-entry group, even indexes 0..8 are bars and odd ones are spaces; index 9
        // is the gap, which i % 10 < 9 leaves light. For example, i = 10 is the next character's
        // first bar.
        widths.forEachIndexed { i, width ->
            if (i % 10 < 9 && i % 2 == 0) for (p in x until x + width) row[p] = dark
            x += width
        }
        // Every row repeats the same pixels, so the bars run the full 16 px height. toByte turns
        // 255 into -1, which is the same unsigned byte.
        val y = ByteArray(w * h) { row[it % w].toByte() }
        return YImage(w, h, y)
    }

    /**
     * The first lambda returns the given image, which may be null; the second always returns 0.
     */
    private fun frame(image: Image?) = CapturedFrame({ image }, { 0 })

    private class Results {
        val barcodes = ArrayList<List<Any>>()
        val sizes = ArrayList<Pair<Int, Int>>()
        val errors = ArrayList<String>()
    }

    /**
     * 500 ms is the delay that the normal-mode test waits out before the session takes frames
     * again. The result callback also fails the test unless each result comes with a non-empty
     * byte array.
     */
    private fun session(results: Results, mode: DetectionMode = DetectionMode.NORMAL, process: Boolean = false) =
        BarcodeSession(mode, 500L, process, { codes, bytes, w, h ->
            assertTrue(bytes.isNotEmpty())
            results.barcodes.add(codes)
            results.sizes.add(w to h)
        }, { results.errors.add(it) })

    @Test
    fun aDrawnCodeReachesTheSessionRotatedAndTheFrameIsClosed() {
        val results = Results()
        val image = drawnCode()
        BarcodeImageAnalyzer(session(results)).analyze(frame(image))
        // Results are posted to the main looper, so nothing is recorded until it runs.
        shadowOf(Looper.getMainLooper()).idle()

        // The raw value leaves out the '*' start and stop characters.
        assertEquals(listOf(listOf(mapOf("rawValue" to "A1", "format" to 2))), results.barcodes)
        // No camera info: the picture is turned by 90 degrees.
        assertEquals(listOf(image.height to image.width), results.sizes)
        // The analyzer closes the frame once it has scanned it.
        assertTrue(image.closed)
    }

    @Test
    fun normalModeDropsFramesWhileBusyUntilTheDelayHasPassed() {
        val results = Results()
        val session = session(results)
        val analyzer = BarcodeImageAnalyzer(session)
        // The first frame makes the session busy. The second, analyzed before the looper runs, is
        // closed at once and never scanned.
        analyzer.analyze(frame(drawnCode()))
        val dropped = drawnCode()
        analyzer.analyze(frame(dropped))
        assertTrue(dropped.closed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, results.barcodes.size)

        // The first result has been delivered but the session is still busy, so this frame is
        // dropped too.
        analyzer.analyze(frame(drawnCode()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, results.barcodes.size)

        // Advancing the looper by the 500 ms delay ends the busy window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(session.isBusy)
        analyzer.analyze(frame(drawnCode()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, results.barcodes.size)
    }

    @Test
    fun aFaintCodeIsReadOnlyWhenFramesAreConditioned() {
        val plain = Results()
        // Dark 110 on light 150 gives a contrast of only 40, which the unconditioned session
        // cannot read.
        BarcodeImageAnalyzer(session(plain)).analyze(frame(drawnCode(dark = 110, light = 150)))
        val conditioned = Results()
        val session = session(conditioned, process = true)
        // A sensor mounted upright: the picture keeps its orientation.
        session.camera = BoundCamera { CameraInfoAdapter { 0 } }
        val image = drawnCode(dark = 110, light = 150)
        BarcodeImageAnalyzer(session).analyze(frame(image))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<List<Any>>(), plain.barcodes)
        assertEquals(listOf(listOf(mapOf("rawValue" to "A1", "format" to 2))), conditioned.barcodes)
        // With rotation 0 the reported size is width by height, 156 x 16, where the first test's
        // turned picture gave 16 x 156.
        assertEquals(listOf(image.width to image.height), conditioned.sizes)
    }

    @Test
    fun aScannerFailureReachesTheSessionsErrorCallback() {
        val results = Results()
        // A 0 x 0 image makes the scanner fail. Its message reaches the error callback and no
        // result callback runs.
        BarcodeImageAnalyzer(session(results, DetectionMode.UNRESTRICTED)).analyze(frame(YImage(0, 0, ByteArray(0))))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("InputImage width and height should be at least 1"), results.errors)
        assertEquals(0, results.barcodes.size)
    }

    @Test
    fun aFrameWithoutImageIsNotScanned() {
        val results = Results()
        val session = session(results)
        // With no image the analyzer returns without making the session busy. Nothing is posted,
        // so the looper need not be idled.
        BarcodeImageAnalyzer(session).analyze(frame(null))
        assertFalse(session.isBusy)
    }
}
