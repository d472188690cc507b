// Stand-ins for camera2-pipe's capture session types (Android-only library): a configured session,
// the processor that turns requests into a capture sequence, and an output configuration.
package app.dispatch

import android.view.Surface

interface CaptureSession {
    fun close()
}

interface CaptureSequenceProcessor<T> {
    fun build(requests: List<Any>): T?
    fun submit(sequence: T): Int?
    fun close()
}

class OutputConfigurationHolder(val surface: Surface?)
