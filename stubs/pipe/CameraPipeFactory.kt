// Stand-in for camera2-pipe's CameraPipe constructor (Android-only library): the stand-in pipe
// only keeps its config.
package pipe

object CameraPipeFactory {
    class CameraPipe(val config: CameraPipeConfig)

    @JvmStatic
    fun create(config: CameraPipeConfig): CameraPipe = CameraPipe(config)
}
