// Stand-ins for CameraX's surface processor node outputs (an Android-only library).
package app.surface

// A surface a downstream node provided.
class SurfaceOut

// The output configuration of a processor node: targets is the CameraX target bit mask.
class OutputConfig(val targets: Int)

// The single-output processor's surfaces.
class ProcessorOutputs {
    val surfaces = ArrayList<SurfaceOut>()

    fun add(surface: SurfaceOut) {
        surfaces.add(surface)
    }
}

// The dual-output processor's surfaces.
class DualProcessorOutputs {
    val surfaces = ArrayList<SurfaceOut>()

    fun add(surface: SurfaceOut) {
        surfaces.add(surface)
    }
}
