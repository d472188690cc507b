/*
 * Checks what SessionCallback does when told of a session error. Selector 0 takes a capture use
 * case and its request tracker, and selector 1 takes another use case and a Size. Every override
 * on the fakes appends to calls, so each test compares the exact order of steps. A capture whose
 * d() returns null must produce no calls.
 */
package app.media.compat

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionCallbackTest {
    private val calls = ArrayList<String>()
    private val built = object : N.C0_2 {}
    private val useCaseConfig = object : N.d0_2 {}

    /**
     * d() returns non-null only when bound, which decides whether the callback rebuilds anything.
     */
    private inner class Capture(private val bound: Boolean) : H.P_2() {
        override fun d(): Any? = if (bound) "camera" else null
        override fun f() { calls.add("clear") }
        override fun G(config: N.d0_2, spec: N.n_2?): N.B0_2 {
            calls.add("build")
            assertSame(useCaseConfig, config)
            return N.B0_2(built)
        }
        override fun E(configs: List<N.C0_2>) { calls.add("update $configs") }
        override fun r() { calls.add("reset") }
    }

    /**
     * Fills the fields the rebuild uses: h is the config G must receive, i holds 640x480 sizes,
     * and y and x record their release.
     */
    private fun capture(bound: Boolean) = Capture(bound).apply {
        h = useCaseConfig
        i = N.n_2(Size(640, 480), Size(640, 480), H.D_2(0, 8), 0, N.n_2.h, null, false)
        y = H.P_2.Part { calls.add("release y") }
        x = H.y0_2(object : N.i0_2 {
            override fun getSurface(): Surface? = null
            override fun b(listener: Any?, executor: Executor) {}
            override fun close() { calls.add("release x") }
        })
    }

    private val requests = object : H.T_2() {
        override fun c() { calls.add("abort requests") }
    }

    @Test
    fun aSessionErrorRebuildsTheBoundCapturePipeline() {
        val useCase = capture(bound = true)
        SessionCallback(useCase, requests, 0).a(built, N.A0_2.SESSION_ERROR_UNKNOWN)

        // Order checked: y and x released, pending requests aborted, state cleared, pipeline
        // built, configs updated with the built entry, then reset.
        assertEquals(listOf("release y", "release x", "abort requests", "clear", "build", "update [$built]", "reset"), calls)
        assertNull(useCase.y)
        assertNull(useCase.x)
        // Both released fields are nulled, and w now holds what G built.
        assertSame(built, useCase.w!!.c())
    }

    @Test
    fun anUnboundCaptureIsLeftAlone() {
        SessionCallback(capture(bound = false), requests, 0).a(built, N.A0_2.SESSION_ERROR_UNKNOWN)
        // With d() null, no release, abort or rebuild happens.
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun anotherUseCaseIsRebuiltForItsSize() {
        val preview = object : x.X_2() {
            override fun H(size: Size): N.B0_2 {
                calls.add("build $size")
                return N.B0_2(built)
            }
            override fun E(configs: List<N.C0_2>) { calls.add("update $configs") }
            override fun r() { calls.add("reset") }
        }
        // Selector 1 rebuilds for the Size passed in, 1280x720 here, then updates and resets like
        // the capture path.
        SessionCallback(preview, Size(1280, 720), 1).a(built, N.A0_2.SESSION_ERROR_SURFACE_NEEDS_RESET)
        assertEquals(listOf("build 1280x720", "update [$built]", "reset"), calls)
    }
}
