package app.camera.init

import app.camera.quirk.CameraQuirks

/**
 * Lazy initializers of camera info, picked by [kind]. Kind 28 loads the quirks of the camera held
 * by [target] (a CameraInfoHolder): none are known under the device stand-in.
 */
class SwitchLambda(val kind: Int, val target: Any?) : () -> Any {
    override fun invoke(): Any = when (kind) {
        28 -> CameraQuirks(emptyList())
        else -> throw IllegalArgumentException("Unknown initializer kind $kind")
    }
}
