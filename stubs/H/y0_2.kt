// Stand-in for CameraX's SafeCloseImageReaderProxy: a = safeClose.
package H

class y0_2(private val reader: N.i0_2) {
    fun a() = reader.close()
}
