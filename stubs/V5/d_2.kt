// Stand-in for the record plugin's RecorderWrapper: f = the active recorder, b/d = the state and
// record event channels (k = setStreamHandler), c = start, b() / e() = stop observing.
package V5

import android.content.Context

class d_2(private val context: Context, private val recorderId: String, messenger: y7.f_2) {
    @JvmField var f: c_2? = null
    @JvmField var b: e_2? = null
    @JvmField var d: e_2? = null

    /** Starts recording into the config's path (the previous recording, if any, is dropped first). */
    fun c(config: X5.a_2, result: x7.p_2) {
        try {
            f?.dispose()
            f = WavRecorder(config).also { it.start() }
            result.b(null)
        } catch (e: Exception) {
            f = null
            result.a("record", e.message, e.cause)
        }
    }

    fun b() {
    }

    fun e() {
    }
}
