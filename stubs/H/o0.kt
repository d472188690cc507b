// Stand-in for CameraX's MetadataImageReader(width, height, format, maxImages): Y = its camera
// capture callbacks. The stand-in has no platform reader, so it has no surface.
package H

import android.view.Surface
import java.util.concurrent.Executor

class o0(@JvmField val width: Int, @JvmField val height: Int, @JvmField val format: Int, @JvmField val maxImages: Int) : N.i0_2 {
    @JvmField val Y: MutableList<Any?> = ArrayList()
    private var listener: Any? = null

    override fun getSurface(): Surface? = null

    override fun b(listener: Any?, executor: Executor) {
        this.listener = listener
    }

    override fun close() {
        listener = null
    }
}
