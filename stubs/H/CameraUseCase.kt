// Stand-in for CameraX's UseCase as app.camera.MultiRoleHandler reads it: i = the attached stream
// spec, h = the current config, c = the attached surface resolution, p = the merged config for a
// camera (camera info, extended config, default config).
package H

import android.util.Size

abstract class CameraUseCase(@JvmField val h: N.UseCaseConfig) : M0() {
    @JvmField var i: N.n_2? = null

    open fun c(): Size? = null

    open fun p(cameraInfo: N.C_2, extendedConfig: Any?, defaultConfig: Any?): N.UseCaseConfig = h
}
