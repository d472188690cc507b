// Stand-in for CameraX's CameraConfig: h = an option with a default; l = the use case config
// factory option.
package N

open class w_2 {
    open fun h(key: Any, defaultValue: Any?): Any? = defaultValue

    companion object {
        @JvmField val l: Any = "camerax.core.camera.useCaseConfigFactory"
    }
}
