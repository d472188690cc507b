// Stand-in for camera2-pipe's capture processor (Android-only library): submits requests to a session.
package camera.capture

interface CaptureProcessor {
    fun submit(request: Any): Boolean
    fun stopRepeating()
    fun close()
}
