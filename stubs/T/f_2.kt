// Stand-in for CameraX's IoConfig options: V = the IO executor.
package T

object f_2 {
    @JvmField val V: Any = "camerax.core.io.ioExecutor"
}
