// Stand-in for CameraX's UseCaseConfig as app.camera.MultiRoleHandler reads it (the short name
// N.R0_2 serves the option keys of other callers): inputFormat, h = an option with a default,
// k = its feature set, l = its capture type, o = the value that depends on a surface size.
// H, I, J, K = the surface priority, session type, target frame rate and strict frame rate options.
package N

import android.util.Size

open class UseCaseConfig(@JvmField val inputFormat: Int) {
    private val options = HashMap<Any, Any?>()

    fun h(key: Any, defaultValue: Any?): Any? = if (options.containsKey(key)) options[key] else defaultValue

    open fun k(): Any? = null

    open fun l(): Any? = null

    open fun o(size: Size): Any? = null

    companion object {
        @JvmField val H: Any = "camerax.core.useCase.surfaceOccupancyPriority"
        @JvmField val I: Any = "camerax.core.useCase.sessionType"
        @JvmField val J: Any = "camerax.core.useCase.targetFrameRate"
        @JvmField val K: Any = "camerax.core.useCase.isStrictFrameRateRequired"
    }
}
