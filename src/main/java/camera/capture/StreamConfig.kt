/*
 * Describes a stream by format, size, rotation, camera and optional attributes, with a mutable
 * captureResult slot.
 */
package camera.capture

import android.util.Size
import app.camera.CaptureResultState
import app.camera.ColorSpace
import app.camera.DepthType
import app.camera.Encoding
import app.camera.FormatNames
import app.camera.OutputType
import app.camera.StreamUseCase

class StreamConfig(val format: Int, val rotation: Int, val outputType: OutputType?, val encoding: Encoding?, val colorSpace: ColorSpace?, val depthType: DepthType?, val streamUseCase: StreamUseCase?, val size: Size, val camera: String) {
    var captureResult: CaptureResultState? = null; val isManualMode: Boolean
        get() = depthType?.value?.let { type -> type == 0L || type == 1L || type == 3L || streamUseCase?.value?.let { useCase -> useCase == 0L || useCase == 1L } != false } != false;
    /**
     * Prints the name FormatNames gives for format.
     */
    override fun toString() = FormatNames nameOf format
}
