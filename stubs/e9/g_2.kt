// Stand-in for OkHttp's RealCall.AsyncCall: X = the callback, Y = calls per host (shared counter),
// Z = the call it belongs to.
package e9

import java.util.concurrent.atomic.AtomicInteger

class g_2(@JvmField val X: f_2, @JvmField val Z: j_2) : Runnable {
    @JvmField var Y: AtomicInteger = AtomicInteger(0)

    override fun run() {
        try {
            X.onResponse(Z)
        } finally {
            Z.X.X.finished(this)
        }
    }
}
