// Short name of CameraX's SurfaceConfig: a (type, size class, stream use case) triple.
// Companion: e = the default stream use case, f = the size classes with a fixed size, h = config
// type by image format.
package N

import android.graphics.ImageFormat

data class L0_2(val type: J0_2, val size: H0_2, val streamUseCase: F0_2) {
    companion object {
        @JvmField
        val e: F0_2 = F0_2(0L)

        @JvmField
        val f: List<H0_2> = H0_2.values().filter { it.b() != null }

        @JvmField
        val h: Map<Int, J0_2> = mapOf(
            ImageFormat.YUV_420_888 to J0_2.YUV,
            ImageFormat.JPEG to J0_2.JPEG,
            ImageFormat.JPEG_R to J0_2.JPEG_R,
            ImageFormat.RAW_SENSOR to J0_2.RAW,
            ImageFormat.PRIVATE to J0_2.PRIV,
        )
    }
}
