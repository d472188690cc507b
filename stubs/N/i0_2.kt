// Stand-in for CameraX's ImageReaderProxy: getSurface, b = setOnImageAvailableListener.
package N

import android.view.Surface
import java.util.concurrent.Executor

interface i0_2 {
    fun getSurface(): Surface?

    fun b(listener: Any?, executor: Executor)

    fun close()
}
