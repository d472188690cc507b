package app.platform

import app.log.BatchLogger
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric: the malformed message is logged, and the logger's clock probes android.os.Build.
@RunWith(RobolectricTestRunner::class)
class PluginJsBridgeTest {
    /** The warnings logged here stay out of later tests' log batches. */
    @After
    fun dropLogs() {
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    @Test
    fun onlyJsonObjectsReachTheListener() {
        val bridge = PluginJsBridge()
        val received = ArrayList<T8.A_2>()
        bridge.postMessage("""{"type":4}""")
        bridge.a = main.dispatch.d_2 { received += it }
        bridge.postMessage("""{"type":4,"uuid":"u1"}""")
        bridge.postMessage("""[1,2]""")
        bridge.postMessage("""not json""")
        assertEquals(listOf("u1"), received.map { it["uuid"]!!.jsonPrimitive.content })
    }
}
