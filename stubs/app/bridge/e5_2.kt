// Stand-in for camera2-pipe's use case helpers: a = whether a video capture is among the use cases,
// b = the stabilization mode the use cases ask for.
package app.bridge

object e5_2 {
    @JvmStatic
    fun a(useCases: List<*>): Boolean = false

    @JvmStatic
    fun b(useCases: List<*>, configLookup: D0.e_2): P.b_2 = P.b_2.UNSPECIFIED
}
