// Stand-in for CameraX camera-pipe's interop capture-session listener (an Android-only library).
package app.capture

interface CaptureSessionListener
