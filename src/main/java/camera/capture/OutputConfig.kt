/*
 * Describes one camera output by index, size, rotation and camera id, with optional settings and
 * surfaces, plus a mutable pendingSurfaces list.
 */
package camera.capture

import android.util.Size
import app.camera.ColorSpace
import app.camera.DepthType
import app.camera.Encoding
import app.camera.OutputType
import app.camera.StreamUseCase

class OutputConfig(@JvmField val index: Int, @JvmField val size: Size, @JvmField val rotation: Int, @JvmField val camera: String, @JvmField val maxImages: Int?, @JvmField val colorSpace: ColorSpace?, @JvmField val encoding: Encoding?, @JvmField val outputType: OutputType?, @JvmField val depthType: DepthType?, @JvmField val streamUseCase: StreamUseCase?, @JvmField val surfaces: List<*>?) {
    @JvmField val pendingSurfaces = ArrayList<Any>();
    /**
     * Only index is printed, so configs sharing an index look identical.
     */
    override fun toString() = "OutputConfig-$index"
}
