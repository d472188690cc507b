// Stand-in for CameraX's Preview as its session error listener uses it: H = createPipeline(size),
// E = updateSessionConfig, r = notifyReset.
package x

import android.util.Size

open class X_2 : H.M0() {
    open fun H(size: Size): N.B0_2 = N.B0_2(object : N.C0_2 {})

    open fun E(configs: List<N.C0_2>) {}

    open fun r() {}
}
