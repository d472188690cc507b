// Stand-ins for camera-pipe's device checks that MultiTaskInvoker kind 28's quirk table reads
// (D6_2.a, E6_2.b, K6_2.a..d): no device under the stand-in matches them.
package b5

object D6_2 {
    @JvmStatic fun a(): Boolean = false
}

object E6_2 {
    @JvmStatic fun b(): Boolean = false
}

object K6_2 {
    @JvmStatic fun a(): Boolean = false
    @JvmStatic fun b(): Boolean = false
    @JvmStatic fun c(): Boolean = false
    @JvmStatic fun d(): Boolean = false
}
