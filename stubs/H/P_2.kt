// Stand-in for CameraX's ImageCapture as its session error listener uses it: d = the bound camera,
// y and x = the capture pipeline's parts (y.b and x.a release them), f = clear the pipeline,
// h = the current use case config, i = the attached stream spec, G = createPipeline(config, spec),
// w = the session config builder, E = updateSessionConfig, r = notifyReset.
package H

open class P_2 : M0() {
    @JvmField var y: Part? = null
    @JvmField var x: y0_2? = null
    @JvmField var h: Any? = null
    @JvmField var i: N.n_2? = null
    @JvmField var w: N.B0_2? = null

    open fun d(): Any? = null

    open fun f() {}

    open fun G(config: N.d0_2, spec: N.n_2?): N.B0_2 = N.B0_2(object : N.C0_2 {})

    open fun E(configs: List<N.C0_2>) {}

    open fun r() {}

    fun interface Part {
        fun b()
    }
}
