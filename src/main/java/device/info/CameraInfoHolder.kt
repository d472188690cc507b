/*
 * Holds camera characteristics and stream configuration. The quirk registry is built lazily by
 * SwitchLambda on the first getRegistry call.
 */
package device.info

import app.camera.CharacteristicsSource
import app.camera.compat.Bandwidth
import app.camera.init.SwitchLambda
import app.camera.quirk.CameraQuirks

class CameraInfoHolder(
    val characteristics: CharacteristicsSource?,
    val streamConfigurationMapCompat: Bandwidth
) {

    private val registry = lazy(SwitchLambda(28, this))

    fun getRegistry(): CameraQuirks = registry.value as CameraQuirks

}
