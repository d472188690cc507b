package app.dispatch

import android.hardware.camera2.CaptureResult

/** The capture result of one frame, read by key (null when the frame does not carry the key). */
interface FrameMetadata {
    operator fun <T> get(key: CaptureResult.Key<T>): T?
}
