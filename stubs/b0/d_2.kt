// Stand-in for CameraX's StreamSharing use case: r = its children holder (X = the child use cases).
package b0

class d_2(config: N.UseCaseConfig) : H.CameraUseCase(config) {
    @JvmField val r = Children()

    class Children {
        @JvmField val X: Any = HashSet<H.CameraUseCase>()
    }
}
