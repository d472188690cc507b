package app.camera.callback

import app.camera.quirk.CameraQuirks
import app.camera.quirk.QuirkSettings
import device.info.ServiceLocator

/**
 * A camera-side callback picked by [kind]. Kind 4 receives new [QuirkSettings] and reloads the
 * device quirks into [ServiceLocator]; under the device stand-in no device quirk is known, so the
 * loaded set is empty whatever the settings force-disable (force-enabled quirks have no instance
 * to load either).
 */
class CameraCallback(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            4 -> {
                value as QuirkSettings
                ServiceLocator.all = CameraQuirks(emptyList())
            }
            else -> throw IllegalArgumentException("Unknown camera callback kind $kind")
        }
        return Unit
    }
}
