// Stand-in for CameraX's ImageProxy as an analyzer receives it (a forwarding proxy): delegate =
// the wrapped proxy (getImage), imageInfo = its metadata (rotation); close releases the image.
package camera

import android.media.Image

open class CapturedFrame(@JvmField val delegate: FrameImage, @JvmField val imageInfo: FrameInfo) {
    open fun close() {
        delegate.getImage()?.close()
    }
}

fun interface FrameImage {
    fun getImage(): Image?
}

fun interface FrameInfo {
    fun getRotationDegrees(): Int
}
