// Short name of CameraX's ImageReaderProxys.createIsolatedReader(width, height, format, maxImages).
package app.bridge

object j0_2 {
    @JvmStatic
    fun a(width: Int, height: Int, format: Int, maxImages: Int): N.i0_2 = H.o0(width, height, format, maxImages)
}
