/*
 * Bundles a capture session with its processor and optional capture-sequence processor.
 */
package app.dispatch

import camera.capture.CaptureProcessor

data class ConfiguredCameraCaptureSession(
    val session: CaptureSession,
    val processor: CaptureProcessor,
    val captureSequenceProcessor: CaptureSequenceProcessor<*>?
)
