// Stand-in for CameraX's TargetConfig options: W = target name.
package T

object j_2 {
    @JvmField val W: Any = "camerax.core.target.name"
}
