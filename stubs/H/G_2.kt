// Short name of CameraX's SurfaceConfig factory: g = create(type, size, stream use case).
package H

import N.F0_2
import N.H0_2
import N.J0_2
import N.L0_2

object G_2 {
    @JvmStatic
    fun g(type: J0_2, size: H0_2, streamUseCase: F0_2): L0_2 = L0_2(type, size, streamUseCase)
}
