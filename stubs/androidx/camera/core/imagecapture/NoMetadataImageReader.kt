// Stand-in for CameraX's NoMetadataImageReader: the wrapped reader without capture metadata.
package androidx.camera.core.imagecapture

import android.view.Surface
import java.util.concurrent.Executor

class NoMetadataImageReader(private val reader: N.i0_2) : N.i0_2 {
    override fun getSurface(): Surface? = reader.getSurface()

    override fun b(listener: Any?, executor: Executor) = reader.b(listener, executor)

    override fun close() = reader.close()
}
