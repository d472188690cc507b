// Stand-in for CameraX's UseCaseConfig options: G = the capture-config unpacker option.
package N

object R0_2 {
    @JvmField val G: Any = "camerax.core.useCase.captureConfigUnpacker"
}
