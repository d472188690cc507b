// Stand-in for camera-pipe's metadata helpers: c = whether the camera is a LEGACY hardware-level
// device.
package A

import android.hardware.camera2.CameraCharacteristics

object s_2 {
    @JvmStatic
    fun c(metadata: t_2): Boolean =
        (metadata as B.f0_2).c(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
}
